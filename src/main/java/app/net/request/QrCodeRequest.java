/*
 * Treats the response body as an image. It decodes the body into a bitmap inside LoginQrCodeInfo
 * and sets code 0 when decoding succeeds, or 3 when it does not.
 */
package app.net.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.userinfo.login.LoginQrCodeInfo;
import cn.zenrevik.open.ResultCallback;

public class QrCodeRequest extends CgiRequest<LoginQrCodeInfo> {

    public QrCodeRequest(Handler handler, ListRequest request, ResultCallback<LoginQrCodeInfo> listener) {
        super(handler, request, listener);
    }

    @Override
    protected ApiResult<LoginQrCodeInfo> parseResponse(byte[] response) {
        // Starts from a non-empty check. If BitmapFactory cannot decode the bytes it returns null,
        // and the result then has code 3.
        boolean decoded = response != null && response.length > 0;
        ApiResult<LoginQrCodeInfo> result = new ApiResult<>();
        LoginQrCodeInfo loginQrCodeInfo = new LoginQrCodeInfo();
        if (decoded) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves each dimension.
                // Example: a 400x400 image decodes to 200x200, using 80,000 bytes.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap qrCode = BitmapFactory.decodeByteArray(response, 0, response.length, options);
                loginQrCodeInfo.setQrCode(qrCode);
                decoded = qrCode != null;
            } catch (Throwable e) {
                decoded = false;
                KwLog.logWarn("QrCodeWorker", "parse: " + e);
            }
        }
        // The data object is set even on failure, so callers get a LoginQrCodeInfo whose bitmap
        // may be null or never set.
        result.setData(loginQrCodeInfo);
        result.setCode(decoded ? 0 : 3);
        result.setMessage(decoded ? "图片解析成功" : "图片解析失败");
        return result;
    }
}
