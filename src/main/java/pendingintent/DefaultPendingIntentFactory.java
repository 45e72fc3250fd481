/*
 * Builds the notification's PendingIntents by request code. Code 67333 starts MainActivity in a
 * new task. Every other code becomes an explicit broadcast to NotificationReceiver, whose action
 * action() picks from the code.
 */
package pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.mod.notification.NotificationReceiver;

/**
 * The notification's intents: 67333 opens the app; the others are broadcasts to
 * NotificationReceiver (play/pause, previous, next, exit, desktop lyric, favourite).
 */
public class DefaultPendingIntentFactory implements PendingIntentFactory {
    /**
     * UPDATE_CURRENT refreshes an existing intent that has the same request code, and Android
     * requires apps targeting version 12 or later to state mutability.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    @Override
    public PendingIntent create(int requestCode, Context context) {
        if (requestCode == 67333) {
            Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(context, requestCode, open, FLAGS);
        }
        // setClass makes the broadcast explicit, so only NotificationReceiver receives it.
        Intent intent = new Intent(action(requestCode)).setClass(context, NotificationReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, FLAGS);
    }

    private static String action(int requestCode) {
        switch (requestCode) {
            case 67334:
                return "kuwo.musichd_car.pre";
            case 67335:
                return "kuwo.musichd_car.next";
            case 67336:
                return "kuwo.musichd_car.playing";
            case 67343:
                return "kuwo.musichd_car.exitapp";
            case 67337:
                return "kuwo.musichd_car.desklrc";
            // Any code not listed, including unknown codes, maps to the favourite action.
            default:
                return "kuwo.musichd_car.favorite";
        }
    }
}
