// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, my-location data and markers it is given.
// animateMapStatus applies the update at once and reports it to the status-change listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The reason given for a change the app asked for. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private final List<MarkerOptions> overlays = new ArrayList<>();
    private OnMapStatusChangeListener listener;

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setMyLocationData(MyLocationData data) { locationData = data; }

    public MyLocationData getLocationData() { return locationData; }

    public void addOverlay(MarkerOptions options) { overlays.add(options); }

    public List<MarkerOptions> getOverlays() { return overlays; }

    public MapStatus getMapStatus() { return status; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { this.listener = listener; }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        if (listener == null) return;
        listener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
        listener.onMapStatusChange(status);
        listener.onMapStatusChangeFinish(status);
    }
}
