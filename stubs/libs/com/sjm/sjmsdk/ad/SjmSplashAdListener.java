// Stand-in for the Sjm ad SDK's SjmSplashAdListener: the splash ad's error report (the only event the stand-in has).
package com.sjm.sjmsdk.ad;

public interface SjmSplashAdListener {
    void onSjmAdError(SjmAdError error);
}
