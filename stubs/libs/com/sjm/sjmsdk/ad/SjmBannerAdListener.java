// Stand-in for the Sjm ad SDK's SjmBannerAdListener: the banner ad's events (the stand-in only ever reports an error).
package com.sjm.sjmsdk.ad;

public interface SjmBannerAdListener {
    void onSjmAdError(SjmAdError error);

    void onSjmAdLoaded();

    void onSjmAdClosed();

    void onSjmAdClicked();

    void onSjmAdShow();
}
