// Stand-in for the Baidu search SDK's GeoCoder, standing for the map server: a reverse geocode answers, on the
// main looper, with the places of the system property "begindrive.mock_places" ("lat,lng,name,address;...")
// that lie within the option's radius of the asked point, nearest first; an empty list when none do or the property is unset.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { this.listener = listener; }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> near = new ArrayList<>();
        for (String place : System.getProperty("begindrive.mock_places", "").split(";")) {
            String[] f = place.split(",", 4);
            if (f.length < 4) continue;
            LatLng point = new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
            if (metres(point, option.location) <= option.radius) near.add(new PoiInfo(f[2].trim(), f[3].trim(), point));
        }
        near.sort(java.util.Comparator.comparingDouble(p -> metres(p.location, option.location)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(near));
        });
        return true;
    }

    public void destroy() { listener = null; }

    private static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
