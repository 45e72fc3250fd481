package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * Called as a page's views go: lets go of what the system still holds of them for the page's
 * activity (the input method's focused view), so the views can be freed.
 */
public final class ContextReleaseUtils {
    private ContextReleaseUtils() {
    }

    public static void release(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            ActivityCleaner.release((Activity) context);
        }
    }
}
