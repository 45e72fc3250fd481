/*
 * Ties ApiTask to a LoginRequest and a FeedbackQrCode result; the URL and the parsing follow
 * ApiTask's rules for that request.
 */
package task;

import android.os.Handler;

import cn.zenrevik.mod.userinfo.login.FeedbackQrCode;
import cn.zenrevik.open.ResultCallback;
import request.LoginRequest;

/**
 * The task of a login-token request.
 */
public class LoginApiTask extends ApiTask<FeedbackQrCode> {

    public LoginApiTask(Handler handler, LoginRequest request, ResultCallback<FeedbackQrCode> callback) {
        super(handler, request, callback);
    }
}
