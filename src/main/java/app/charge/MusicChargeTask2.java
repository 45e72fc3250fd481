/*
 * Sends a charge request in either the parent's format or a JSON format, picked once in the
 * constructor from AppUtils.useJsonCharge(). In JSON mode the overrides swap in a JSON body built
 * from ParamBundle, a different base URL, a JSON Content-Type header set in prepare, and their own
 * body decoder. Otherwise each override defers to MusicChargeTask. The JSON reply is either a
 * plain JSON envelope, which is only logged, or an encrypted payload whose data field is returned
 * when its code is 200.
 */
package app.charge;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.net.URLDecoder;

import app.list.request.ParamBundle;
import crypto.KeyProvider;

import org.json.JSONObject;

/**
 * 接入收费接口
 *
 */
public class MusicChargeTask2 extends MusicChargeTask {
    /**
     * Read by every override, so one task never mixes the two formats.
     */
    private boolean jsonMode = false;
    private final boolean isVip;

    public MusicChargeTask2(int uid, String sid, AudioBookQuery queryInfo, ChargeListener callback,
                            boolean isVip) {
        super(uid, sid, queryInfo, callback, isVip);
        // Kept here because the JSON body built below needs the VIP flag.
        this.isVip = isVip;

        jsonMode = AppUtils.useJsonCharge();
    }

    @Override
    protected String buildParams(int uid, String sid, AudioBookQuery queryInfo) {
        if (jsonMode) {
            return UrlManagerUtils.toJsonObject(new ParamBundle(uid, sid, queryInfo, isVip)).toString();
        }
        return super.buildParams(uid, sid, queryInfo);
    }

    @Override
    protected String getChargeUrl() {
        if (jsonMode) {
            return UrlManagerUtils.getBaseUrlN();
        } else {
            return super.getChargeUrl();
        }
    }

    @Override
    protected String getResultBody(HttpResult result) {
        if (jsonMode) {
            String tempData = StringUtils.newString(result.data, "UTF-8");
            if (!TextUtils.isEmpty(tempData)) {
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(tempData);
                } catch (Exception ignored) {
                }
                // A body that parses directly as JSON is treated as a status envelope: its reqId,
                // msg and code are logged and null is returned.
                if (responseObject != null) {
                    String msg = responseObject.optString("msg");
                    String errorCode = responseObject.optString("code");
                    KwLog.logInfo("MusicChargeTask", "http -> " +
                            StringUtils.format(" reqId:%s msg:%s errorCode:%s", responseObject.optString("reqId"), msg, errorCode));
                } else {
                    // Otherwise the body is URL-decoded, then decrypted with the key from
                    // KeyProvider. For example, a decrypted {"code":200,"data":"X"} yields "X",
                    // while code 403 or text that does not parse yields null.
                    tempData = URLDecoder.decode(tempData);
                    tempData = CryptoUtils.decrypt(tempData, KeyProvider.getKey());
                    if (!TextUtils.isEmpty(tempData)) {
                        KwLog.logInfo("MusicChargeTask", "chargeResult " + tempData);
                        try {
                            JSONObject chargeResult = new JSONObject(tempData);
                            int code = chargeResult.optInt("code");
                            if (code == 200) {
                                return chargeResult.optString("data");
                            }
                        } catch (Exception e) {
                            KwLog.logError("MusicChargeTask", "parseResult error:" + e.getMessage());
                        }
                    }
                }
            }
            return null;
        } else {
            return super.getResultBody(result);
        }
    }

    @Override
    protected void prepare() {
        if (jsonMode) {
            session.setHeader("Content-Type", "application/json");
        }
    }
}
