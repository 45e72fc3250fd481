/*
 * Exposes static show, hide and refresh calls for a login QR code image, all routed to one
 * QrLoginViewHelper that is built around its own ScanQrLogin when the class loads. showQrCode
 * adapts the view helper's state callback to StatusListener.
 */
package cn.zenrevik.mod.userinfo.login;

import android.widget.ImageView;

public final class QrLoginHelper {
    public static final QrLoginHelper INSTANCE = new QrLoginHelper();
    /**
     * Shared by every call, so all image views use the same ScanQrLogin.
     */
    private final static QrLoginViewHelper viewHelper = new QrLoginViewHelper(new ScanQrLogin());

    private QrLoginHelper() {
    }

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    public static final void showQrCode(ImageView imageView, final StatusListener listener) {
        viewHelper.attach(imageView, new QrLoginViewHelper.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // A null listener is allowed; state changes are then dropped.
                if (listener != null) {
                    listener.onStatusChanged(state);
                }
            }
        });
    }

    public static final void hideQrCode(ImageView imageView) {
        viewHelper.detach(imageView);
    }

    public static final void refreshQrCode() {
        viewHelper.forceRefresh();
    }
}
