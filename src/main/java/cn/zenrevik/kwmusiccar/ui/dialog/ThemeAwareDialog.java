/*
 * Base dialog that forwards dark-mode switch events to one optional listener while its window is
 * attached. When forceDark is set, the reported mode is dark whatever the event says.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import androidx.annotation.Nullable;

import event.EventBus;
import events.EventKeys;
import listener.LoginListener;

public class ThemeAwareDialog extends BaseDialog {
    private boolean forceDark;
    private ThemeChangeListener listener;

    @Nullable
    public ThemeChangeListener getListener() {
        return listener;
    }

    public void setForceDark(boolean forceDark) {
        this.forceDark = forceDark;
    }

    public void setListener(ThemeChangeListener listener) {
        this.listener = listener;
    }

    public interface ThemeChangeListener {
        void onThemeChanged(boolean darkMode);
    }

    public ThemeAwareDialog(Context context) {
        super(context);
    }

    public ThemeAwareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Reports forceDark OR the event flag. forceDark true with event false reports true, and both
     * false reports false. With no listener, the event is dropped.
     */
    private LoginListener themeObserver = new LoginListener() {
        @Override
        public void onLoginStateChanged(boolean deepMode) {
            if (listener != null) {
                listener.onThemeChanged(forceDark || deepMode);
            }
        }

        @Override
        public void onLogout() {
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister in onDetachedFromWindow, so the listener only hears switches
        // while the window is attached.
        EventBus.getInstance().register(EventKeys.DEEP_MODE_SWITCH, themeObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getInstance().unregister(EventKeys.DEEP_MODE_SWITCH, themeObserver);
    }
}
