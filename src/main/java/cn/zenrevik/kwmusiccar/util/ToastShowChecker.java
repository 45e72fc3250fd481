/*
 * Decides whether a toast may appear. The "key_pref_toast_show" preference, which defaults to the
 * "isShowToast" setting and then to true, must be on. The main activity must also be showing, or
 * the caller must force it.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.kwmusiccar.KwApp;
import prefs.PreferenceHelper;
import settings.AppSettings;

public final class ToastShowChecker {

    public static boolean shouldShowToast(ToastUtils.ToastFilter toastFilter, boolean forceToShow) {
        // Checked first, so a switched-off preference blocks even forced toasts.
        if (!PreferenceHelper.getBoolean("", "key_pref_toast_show", AppSettings.getInstance().getBoolean("isShowToast", true))) {
            return false;
        }
        if (KwApp.isMainActivityShowing() || forceToShow) {
            return true;
        }
        return false;
    }
}
