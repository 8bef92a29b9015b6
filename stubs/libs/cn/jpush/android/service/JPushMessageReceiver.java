// Stand-in for JPush's JPushMessageReceiver: the base of the app's push receiver; with no push server, no message
// comes, and any broadcast is ignored.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
