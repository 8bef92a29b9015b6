// Stand-in for the Sjm ad SDK's SjmNativeExpressAd: there is no ad server, so loading reports, on the main
// looper, that no ad was loaded, and the container stays empty.
package com.sjm.sjmsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SjmNativeExpressAd {
    private final SjmNativeExpressAdListener listener;

    public SjmNativeExpressAd(Activity activity, String adId, SjmNativeExpressAdListener listener, ViewGroup container) {
        this.listener = listener;
    }

    public void setSize(SjmSize size) {}

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSjmAdError(new SjmAdError("no ad loaded")));
    }
}
