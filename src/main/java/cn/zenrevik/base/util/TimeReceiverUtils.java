/*
 * Keeps one shared TIME_TICK receiver. Registration is skipped while one exists, and unregistering
 * clears it so it can be registered again.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.IntentFilter;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwCarPlay.TimeChangeReceiver;

public class TimeReceiverUtils {

    /**
     * Null means no receiver is registered. Registration and removal both go through this static
     * field.
     */
    private static TimeChangeReceiver receiver;

    /**
     * Registers at most once until unregister succeeds. A second call with a different context is
     * ignored.
     */
    public static void registerTimeReceiver(Context context){
        // 注册广播接收器
        if(receiver == null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            receiver = new TimeChangeReceiver();
            KwLog.logInfo("TimeReceiverUtils", " registerTimeChangeReceiver ");
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterTimeReceiver(Context context){
        try {
            KwLog.logInfo("TimeReceiverUtils", " unregisterTimeChangeReceiver ");
            // Unregistering a null or never-registered receiver throws. The exception is
            // swallowed, and receiver is cleared only when unregistering succeeds.
            context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception ignored) {

        }

    }

}
