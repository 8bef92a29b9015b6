// Stand-in for the Sjm ad SDK's SjmBannerAd: there is no ad server, so loading reports, on the main looper,
// that no ad was loaded, and the container stays empty.
package com.sjm.sjmsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SjmBannerAd {
    private final SjmBannerAdListener listener;

    public SjmBannerAd(Activity activity, String adId, SjmBannerAdListener listener) { this.listener = listener; }

    public void setBannerContainer(ViewGroup container) {}

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSjmAdError(new SjmAdError("no ad loaded")));
    }
}
