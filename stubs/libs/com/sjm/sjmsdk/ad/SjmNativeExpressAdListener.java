// Stand-in for the Sjm ad SDK's SjmNativeExpressAdListener: the native-express ad's events (the stand-in only ever reports an error).
package com.sjm.sjmsdk.ad;

public interface SjmNativeExpressAdListener {
    void onSjmAdError(SjmAdError error);

    void onSjmAdLoaded();

    void onSjmAdClosed();

    void onSjmAdClicked();

    void onSjmAdShow();
}
