/*
 * Holds one QR code bitmap, fixed at construction; a null bitmap is kept as given.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;

/**
 * A loaded QR code image.
 */
public class QrResult {
    private final Bitmap bitmap;

    public QrResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
