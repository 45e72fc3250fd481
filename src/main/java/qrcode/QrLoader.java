package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.mod.userinfo.login.QrResult;

/**
 * Loads a QR code image that the server renders, off the main thread; the callback gets it (or
 * null) on the main thread.
 */
public final class QrLoader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onLoaded(QrResult result);
    }

    private QrLoader() {
    }

    public static void load(final String url, final Callback callback) {
        new Thread(() -> {
            byte[] bytes = url == null ? null : new HttpClient().requestBytes(url);
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            final QrResult result = bitmap == null ? null : new QrResult(bitmap);
            mainHandler.post(() -> callback.onLoaded(result));
        }, "QrLoader").start();
    }
}
