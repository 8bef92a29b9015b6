// Stand-in for the Baidu location SDK's LocationClient, standing for the phone's GPS with a mock location: once
// started it reports, on the main looper, the fix named by the system property "begindrive.mock_location"
// ("lat,lng,city"), again every scan span while started. No property, no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = this::report;

    public LocationClient(Context context) {}

    public static void setAgreePrivacy(boolean agree) {}

    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

    public LocationClientOption getLocOption() { return option; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() { handler.removeCallbacks(report); }

    private void report() {
        String[] f = System.getProperty("begindrive.mock_location", "").split(",", 3);
        if (f.length == 3) {
            BDLocation location = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), f[2].trim());
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        }
        if (option.scanSpan >= 1000) handler.postDelayed(report, option.scanSpan);
    }
}
