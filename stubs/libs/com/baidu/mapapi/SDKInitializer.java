// Stand-in for the Baidu map SDK's SDKInitializer: keeps the privacy consent; there is no engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) { agreePrivacy = agree; }

    public static boolean getAgreePrivacy() { return agreePrivacy; }

    public static void initialize(Context context) {}

    public static void setCoordType(CoordType type) {}
}
