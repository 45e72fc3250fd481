package pendingintent;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Makes the notification's pending intents by request code.
 */
public interface PendingIntentFactory {
    PendingIntent create(int requestCode, Context context);
}
