// Stand-in for JCore's JCollectionAuth: the data-collection consent; there is no push service to collect for.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {}
}
