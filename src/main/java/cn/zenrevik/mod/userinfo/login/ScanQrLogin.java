/*
 * Runs a scan-to-log-in flow over blocking HTTP requests with a ten-second timeout. fetchQrCode
 * requests a login token, stores the token and ticket in fields, and then downloads and decodes
 * the code image. checkLoginResult later polls a check URL with that stored token and hands a
 * confirmed login to LoginManager. The stored token links the two calls: checking before a
 * successful token request returns code 5, and a confirmed login clears it again. The mode field
 * picks between ticket-based URLs (1) and token-only URLs (3), and the image and check steps log
 * their HTTP results with ServiceLevelLog.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;
import cn.zenrevik.unkeep.mod.userinfo.LoginResultListener;

import org.json.JSONObject;

public class ScanQrLogin extends BaseQrLogin {
    //扫码登录模式，仅支持1和3
    private final int mode;
    /**
     * Cleared at the start of each checkLoginResult and read after its request returns; it is
     * volatile so a write from another thread is seen. When it is true, the response is ignored.
     */
    private volatile boolean cancelled = false;
    //保存token
    private String token=null;
    //保存ticket(仅模式1需要用到)
    private String ticket=null;

    public ScanQrLogin() {
        // The constructor fixes mode at 3, the token flow; mode 1 uses ticket URLs instead.
        mode = 3;
    }

    /**
     * Outcome of the token request: success with a token (plus a ticket in mode 1), or errorCode 3
     * for an empty body and 2 for a rejected or unparsable reply, together with a message.
     */
    static class TokenResult {
        boolean success = false;
        int errorCode;
        @Nullable
        String token;
        @Nullable
        String ticket;
        @Nullable
        String errorMessage;
    }

    /**
     * Builds the token URL from device data and requests it synchronously; body and JSON errors
     * become a TokenResult, while an unsupported mode throws before any request.
     */
    private @NonNull TokenResult requestToken() {
        String realModel = Build.MODEL;
        // Spaces are removed from the model name, e.g. "AB 12 X" becomes "AB12X".
        if (realModel.contains(" ")) {
            realModel = realModel.replaceAll(" ", "");
        }

        String url;
        String deviceId = DeviceUtils.getAppUid();
        String version = AppUtils.getVersion();
        String domain = AppUtils.getDomain();
        int code = AppUtils.getVersionCode();
        if (3 == this.mode) {
            url = UrlManagerUtils.getQrTokenUrl(realModel, deviceId, version, domain, code);
        } else if (1 == this.mode) {
            url = UrlManagerUtils.getTicketQrTokenUrl(realModel, deviceId, version, domain, code);
        } else {
            throw new RuntimeException("ScanQrCodeMgr-syncRequestToken-null URL");
        }
        KwLog.logInfo("ScanQrCodeMgr", "getTokenUrl url:" + url);
        TokenResult tokenResult = new TokenResult();
        HttpClient client = new HttpClient();
        // Ten-second timeout; requestSync blocks the calling thread until it returns.
        client.setTimeout(10000);
        HttpResult result = client.requestSync(url);
        try {
            String jsonStr = result.getDataString();
            int responseCode = result.code;
            String responseMsg = result.message;
            // An empty body gives errorCode 3 with the HTTP code and message, and success stays
            // false.
            if (TextUtils.isEmpty(jsonStr)) {
                tokenResult.errorCode=3;
                tokenResult.errorMessage="code: " + responseCode + " " + responseMsg;
                KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error jsonStr empty");
            } else {
                JSONObject jsonObject = new JSONObject(jsonStr);


                if (1 == this.mode) {
                    // Mode 1 replies report result "succ" on success and put the failure code in
                    // status; a missing status reads as -1.
                    int ret = jsonObject.optInt("status", -1);
                    String msg = jsonObject.optString("msg");
                    if ("succ".equalsIgnoreCase(jsonObject.optString("result"))) {
                        tokenResult.success = true;
                        tokenResult.token = jsonObject.optString("token");
                        tokenResult.ticket = jsonObject.optString("ticket");
                        jsonObject.optString("qrurl");
                    } else {
                        tokenResult.errorCode = 2;
                        tokenResult.errorMessage = "code: " + ret + " " + msg;
                        KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error ret status:" + ret + "  message:" + msg);
                    }
                } else {
                    // Mode 3 replies succeed only with ret 0, and a missing ret reads as -1 and
                    // fails; e.g. {"ret":3,"msg":"x"} gives errorCode 2 and the message "code: 3
                    // x".
                    int ret = jsonObject.optInt("ret", -1);
                    String msg = jsonObject.optString("msg");
                    if (ret == 0) {
                        tokenResult.success = true;
                        tokenResult.token = jsonObject.optString("token");
                    } else {
                        tokenResult.errorCode = 2;
                        tokenResult.errorMessage = "code: " + ret + " " + msg;
                        KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error ret code:" + ret + "  message:" + msg);
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable while reading or parsing, including malformed JSON, maps to errorCode
            // 2.
            tokenResult.errorCode = 2;
            tokenResult.errorMessage="解析异常";
            KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error e:" + e.getMessage());
        }
        return tokenResult;
    }


    /**
     * Result codes: 1 no network, 2 token rejection or exception, 3 empty token body or image
     * failure, 0 image decoded.
     */
    @NonNull
    public QrCodeResult fetchQrCode() {
        QrCodeResult qrResult = new QrCodeResult();
        // With no network, no request is made and code 1 is returned.
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                TokenResult tokenResult = requestToken();
                if (tokenResult.success) {
                    // Stored before the image is fetched, so checkLoginResult can poll with this
                    // token even when the image download fails.
                    token = tokenResult.token;
                    ticket = tokenResult.ticket;
                    HttpClient http = new HttpClient();
                    http.setTimeout(10000);
                    String imageUrl;
                    // Mode 1 builds the image URL from the ticket, mode 3 from the token.
                    if (1 == this.mode) {
                        imageUrl = UrlManagerUtils.getTicketQrImageUrl(tokenResult.ticket);
                    } else {
                        imageUrl = UrlManagerUtils.getQrImageUrl(token);
                    }
                    KwLog.logInfo("ScanQrCodeMgr", "getQrCode url:" + imageUrl);
                    HttpResult imageResponse = http.requestSync(imageUrl);
                    // Logged for every image response before it is checked, a failed one included.
                    cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog.send(new cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog.Builder("LOGIN").setHttpResult(imageResponse).setType("14"));


                    // A null response, a non-OK status or a missing body all give code 3.
                    if (imageResponse == null || !imageResponse.isOk() || imageResponse.data == null) {
                        qrResult.setCode(3);
                        String errorMsg = imageResponse != null ? imageResponse.message : "CODE_IMAGE_ERROR";
                        qrResult.setMessage("code: " + 3 + " " + errorMsg);
                        KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error CODE_IMAGE_ERROR");
                    } else {
                        byte[] imageData = imageResponse.data;
                        // decodeByteArray returns null for undecodable bytes, which gives code 3.
                        qrResult.setBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                        qrResult.setCode(qrResult.getBitmap() != null ? 0 : 3);
                        qrResult.setMessage(qrResult.getBitmap() != null ? "获取成功" : "图片解析失败");
                    }
                } else {
                    // Token failures pass their own code (2 or 3) and message through.
                    qrResult.setCode(tokenResult.errorCode);
                    qrResult.setMessage(tokenResult.errorMessage);
                }
            } catch (Throwable e) {
                // Also reached when requestToken throws, such as for an unsupported mode.
                qrResult.setCode(2);
                qrResult.setMessage("解析异常");
                KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error e:" + e.getMessage());
            }
        } else {
            qrResult.setCode(1);
            qrResult.setMessage("网络无连接");
            KwLog.logError("ScanQrCodeMgr", "getQrCodeImage error" + "网络无连接");
        }
        return qrResult;
    }


    /**
     * Polls once per call. Codes: 1 login done, 2 waiting for confirmation, 3 expired or rejected,
     * 4 bad response, 5 no token yet; these differ from fetchQrCode's codes.
     */
    @NonNull
    public QrLoginResult checkLoginResult() {
        QrLoginResult qrResult = new QrLoginResult();
        String url = null;
        // Requires a token from a successful fetchQrCode; without one, no request is made.
        if(TextUtils.isEmpty(token)){
            qrResult.setCode(5);
            qrResult.setMessage("请先获取登录二维码");
            return qrResult;
        }
        // Reset on every check; a true value set while the request below is running makes this
        // call skip parsing.
        cancelled = false;
        HttpClient http = new HttpClient();
        http.setTimeout(10000);
        if (1 == this.mode) {
            url = UrlManagerUtils.getTicketQrCheckUrl(token, ticket);
        } else {
            // Mode 3 asks for a reply wrapped in callback(...), which is unwrapped below.
            url = UrlManagerUtils.getQrCheckUrl(this.token, "?callback=callback");
        }
        KwLog.logInfo("ScanQrCodeMgr", "checkResult url:" + url);
        final HttpResult checkResponse = http.requestSync(url);

        cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog.send(new cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog.Builder("LOGIN").setHttpResult(checkResponse).setType("14"));

        //已取消则不处理结果
        if (cancelled) {
            // Returned without a code or message set here.
            return qrResult;
        }
        try {
            // A non-OK status or a null body string gives code 4 with a "net error:" message.
            if (checkResponse.isOk() && checkResponse.getDataString() != null) {
                String json = checkResponse.getDataString();
                KwLog.logInfo("ScanQrCodeMgr", "checkResult json:" + json);
                if (!TextUtils.isEmpty(json)) {
                    // A body starting with <HTML> is treated as bad data, code 4, without parsing.
                    if (json.startsWith("<HTML>")) {
                        qrResult.setCode(4);
                        qrResult.setMessage("数据异常");
                        KwLog.logError("ScanQrCodeMgr", "checkResult error:数据异常");
                        return qrResult;
                    }
                    //去掉注释和callback包装，得到json
                    String jsonString = json.replaceAll("\\/\\*[^(\\*\\/.*\\/\\*)]*\\*\\/", "").replaceFirst("callback\\s*\\(\\s*\\{", "{").replaceAll("\\}\\s*\\)\\;\\s*", "}");
                    if (1 == this.mode) {
                        LoginResultListener.Result loginResultData = LoginResultListener.parseTicketResult(jsonString);
                        switch (loginResultData.code) {
                            case 200:
                                //扫码成功
                                token = null;
                                // The token is cleared before the handoff, so a later check
                                // returns code 5 until a new code is fetched; mode 1 passes true
                                // as the second argument, mode 3 false.
                                LoginManager.getInstance().onQrLoginSuccess(loginResultData.data, true);
                                qrResult.setCode(1);
                                qrResult.setMessage("登录成功");
                                break;
                            // 1001 maps to code 2, waiting for confirmation, and the token is kept
                            // for the next poll.
                            case 1001:
                                qrResult.setCode(2);
                                qrResult.setMessage("等待确认");
                                break;
                            // Any other parsed code, e.g. 500, is reported as expired with code 3,
                            // and the token is kept.
                            default:
                                qrResult.setCode(3);
                                qrResult.setMessage("二维码已失效");
                        }
                    } else {
                        LoginResultListener.Result loginResultData = LoginResultListener.parseTokenResult(jsonString);
                        switch (loginResultData.code) {
                            // Mode 3 signals success with code 0 rather than 200.
                            case 0:
                                //扫码成功
                                token = null;
                                LoginManager.getInstance().onQrLoginSuccess(loginResultData.data, false);
                                qrResult.setCode(1);
                                qrResult.setMessage("登录成功");
                                break;
                            case 1001:
                                qrResult.setCode(2);
                                qrResult.setMessage("等待确认");
                                break;
                            default:
                                qrResult.setCode(3);
                                qrResult.setMessage("二维码已失效");
                        }
                    }
                } else {
                    // An empty body with an OK status gives code 4; the message is the HTTP
                    // message and code joined without a separator.
                    String resMsg = checkResponse.message + checkResponse.code;
                    qrResult.setCode(4);
                    qrResult.setMessage(resMsg);
                    KwLog.logError("ScanQrCodeMgr", "checkResult  error:" + resMsg);
                }
            } else {
                String resMsg = checkResponse.message + ", " + checkResponse.code;
                qrResult.setCode(4);
                qrResult.setMessage("net error: " + resMsg);
                KwLog.logError("ScanQrCodeMgr", "checkResult  error:" + resMsg);
            }
        } catch (Throwable e) {
            // A null checkResponse also ends up here, as code 4.
            qrResult.setCode(4);
            // Any other throwable from parsing or from the LoginManager handoff also lands here
            // with the same message.
            qrResult.setMessage("result null");

            KwLog.logError("ScanQrCodeMgr", "checkResult Throwable  e:" + e.getMessage());
        }
        return qrResult;
    }

    public int getMode() {
      return mode;
    }
}
