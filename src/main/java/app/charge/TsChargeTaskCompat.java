/*
 * Switches TsChargeTask between its form body and a JSON request, picked once in the constructor
 * from AppUtils.useJsonCharge(). In JSON mode it swaps the body builder, URL, header and body
 * decoder; a decoder that returns null makes run report a network error. Otherwise every hook
 * defers to the parent.
 */
package app.charge;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.BasicRequestParams;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.net.URLDecoder;

import crypto.KeyProvider;

import org.json.JSONObject;

public class TsChargeTaskCompat extends TsChargeTask{
    private boolean jsonMode = false;
    private boolean withLogin;

    public TsChargeTaskCompat(int loginUid, String loginSid , AudioBookQuery queryInfo,
                              boolean withLogin, ChargeListener callback) {
        // withLogin goes into the parent's isVip parameter, so in form mode it decides whether
        // accttype=1 is sent.
        super(loginUid, loginSid, queryInfo, withLogin, callback);

        this.withLogin = withLogin;
        jsonMode = AppUtils.useJsonCharge();
    }

    @Override
    protected String buildParams(int loginUid, String loginSid, AudioBookQuery queryInfo) {
        if (jsonMode) {
            // With useAltIds the body comes from BasicRequestParams; otherwise it comes from the
            // proxy builder, which also receives withLogin.
            return useAltIds ? BasicRequestParams.createAudioBookPayParams(loginUid, loginSid, queryInfo)
                    .toString() : UrlManagerUtils.getProxyAudioBookPayParam(loginUid, loginSid, withLogin,
                    queryInfo).toString();
        }
        return super.buildParams(loginUid, loginSid, queryInfo);
    }

    @Override
    protected String buildUrl() {
        if (jsonMode) {
            return KuwoUrls.getAudioBookUrl();
        }
        return super.buildUrl();
    }

    @Override
    protected String extractBody(HttpResult result) {
        if (jsonMode) {
            String tempData = StringUtils.newString(result.data, "UTF-8");
            if (!TextUtils.isEmpty(tempData)) {
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(tempData);
                } catch (Exception ignored) {
                }
                // A body that parses directly as JSON is only logged, with its reqId, msg and
                // code, and yields null.
                if (responseObject != null) {
                    String msg = responseObject.optString("msg");
                    String errorCode = responseObject.optString("code");
                    KwLog.logInfo("TsChargeTask", "http -> " +
                            StringUtils.format(" reqId:%s msg:%s errorCode:%s", responseObject.optString("reqId"), msg, errorCode));
                } else {
                    // Anything else is URL-decoded and decrypted with the KeyProvider key. Only a
                    // decrypted code of 200 returns its data field; for example, code 500 or JSON
                    // that does not parse gives null.
                    tempData = URLDecoder.decode(tempData);
                    tempData = CryptoUtils.decrypt(tempData, KeyProvider.getKey());
                    if (!TextUtils.isEmpty(tempData)) {
                        try {
                            JSONObject chargeResult = new JSONObject(tempData);
                            int code = chargeResult.optInt("code");
                            if (code == 200) {
                                return chargeResult.optString("data");
                            }
                        } catch (Exception e) {
                            KwLog.logError("TsChargeTask", "parseResult error:" + e.getMessage());
                        }
                    }
                }
            }
            return null;
        } else {
            return super.extractBody(result);
        }
    }

    @Override
    protected void prepare() {
        if (jsonMode) {
            // Works here because run assigns http just before calling prepare.
            http.setHeader("Content-Type", "application/json");
        }
    }
}
