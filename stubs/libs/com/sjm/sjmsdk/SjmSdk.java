// Stand-in for the Sjm ad SDK's SjmSdk: there is no ad server to register with, so init does nothing.
package com.sjm.sjmsdk;

import android.content.Context;

public class SjmSdk {
    public static void init(Context context, String appId) {}
}
