// Stand-in for the Sjm ad SDK's SjmAdError: why no ad was shown.
package com.sjm.sjmsdk.ad;

public class SjmAdError {
    private final String errorMsg;

    SjmAdError(String errorMsg) { this.errorMsg = errorMsg; }

    public String getErrorMsg() { return errorMsg; }
}
