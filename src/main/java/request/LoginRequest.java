/*
 * Asks the LOGIN host for the feedback QR code of a token and maps data onto one FeedbackQrCode.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.mod.userinfo.login.FeedbackQrCode;

/**
 * The feedback QR code for a login token.
 */
public class LoginRequest extends BaseRequest {
    private String token;

    public LoginRequest() {
        super(KuwoHost.Host.LOGIN, "/api/bd/account/feedback_qrcode");
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The default shape reads data as a single object; absent or null data answers code 1002
        // with no bean.
        return new DataParser<>(FeedbackQrCode.class);
    }
}
