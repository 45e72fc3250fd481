package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;

/**
 * The sign-in QR code image the server rendered.
 */
public class LoginQrCodeInfo {
    private Bitmap qrCode;

    public Bitmap getQrCode() {
        return qrCode;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }
}
