package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;

/**
 * A fetched sign-in QR code: code 0 with its image, else the failure code and message.
 */
public class QrCodeResult extends QrLoginResult {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
