/*
 * Sets a view's content description from text or a string resource, and does nothing when the view
 * is null.
 */
package cn.zenrevik.base.util;

import android.view.View;

/** What screen readers (and voice control) say for a view. */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    public static void setDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setDescription(View view, int stringRes) {
        if (view != null) {
            // The resource is resolved through the view's own context.
            view.setContentDescription(view.getContext().getString(stringRes));
        }
    }
}
