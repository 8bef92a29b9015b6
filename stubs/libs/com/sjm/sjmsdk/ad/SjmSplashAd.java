// Stand-in for the Sjm ad SDK's SjmSplashAd: there is no ad server, so fetching reports, on the main looper,
// that no ad was loaded. It needs no permission.
package com.sjm.sjmsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SjmSplashAd {
    private final SjmSplashAdListener listener;

    public SjmSplashAd(Activity activity, SjmSplashAdListener listener, String adId, int fetchDelay) { this.listener = listener; }

    public boolean checkAndRequestPermission() { return true; }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSjmAdError(new SjmAdError("no ad loaded")));
    }
}
