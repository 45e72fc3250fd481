/*
 * Holds at most one connectivity receiver, which attach registers on the application context and
 * detach removes. attach detaches first, so repeated calls replace receivers rather than stack
 * them.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * While the main page is attached, a toast tells the user when the network goes away.
 */
public final class WeakNetTipsUtils {
    private static Context attachedContext;
    private static BroadcastReceiver receiver;

    private WeakNetTipsUtils() {
    }

    public static void attach(Activity activity) {
        detach();
        // The application context is kept, so the receiver does not hold the activity itself.
        attachedContext = activity.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // The sticky broadcast delivered at registration is skipped, so attaching while
                // offline shows no toast; later disconnects do show one.
                if (!isInitialStickyBroadcast() && (info == null || !info.isConnected())) {
                    ToastUtils.postToastForced("网络异常，请稍后再试");
                }
            }
        };
        attachedContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void detach() {
        if (attachedContext != null && receiver != null) {
            attachedContext.unregisterReceiver(receiver);
        }
        // Cleared even when nothing was registered, so detach can run any number of times.
        attachedContext = null;
        receiver = null;
    }
}
