/*
 * Decodes a raw HTTP body into an ApiResult. The bytes become a UTF-8 string; in encrypt mode that
 * string is URL-decoded and decrypted with the response key; the resulting JSON is checked for
 * code 200 before the subclass's parseData builds the typed data. Each failing stage returns its
 * own code: 3007 for an empty body, 3003 for a server error, 3004 when decryption yields nothing
 * and 3005 when the text is not JSON. Subclasses implement only parseData and receive the whole
 * top-level object, so they read the data field themselves.
 */
package app.parser;

import android.text.TextUtils;

import app.login.ResponseParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorResult;

import java.net.URLDecoder;

import org.json.JSONObject;

import crypto.KeyProvider;

public abstract class BaseJsonParser2<T> implements ResponseParser<T> {
    @Override
    public ApiResult<T> parse(byte[] resp) {
        String res = StringUtils.bytesToString(resp, "UTF-8");

        if (TextUtils.isEmpty(res)) {
            ApiResult<T> result = new ApiResult<T>();
            result.setMessage("原始数据为空");
            result.setCode(3007);
            KwLog.logError("BaseParser", "http -> 原始数据返回为空");
            return result;
        }

        // This parse only tests whether the body is already plain JSON; a failure is expected for
        // an encrypted body and is ignored.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(res);
        } catch (Exception ignore) {

        }

        // An encrypted response is expected here; plain JSON carries a server error
        if (null != jsonObject && AppUtils.isEncryptMode()) {
            String msg = jsonObject.optString("msg");
            String code = jsonObject.optString("code");
            String reqId = jsonObject.optString("reqId");

            ApiResult<T> result = new ApiResult<T>();
            result.setMessage(msg);
            // The server's own code is only logged here, not stored; the result carries 3003 and
            // the reqId in its detail.
            result.setCode(3003);
            result.setDetail("reqId: " + reqId);

            KwLog.logInfo("BaseParser", "http -> " + StringUtils.format(
                    " reqId:%s msg:%s errorCode:%s", reqId, msg, code));
            return result;
        }

        if (AppUtils.isEncryptMode()) {
            // URL-decoding comes before decryption, so in encrypt mode the body is expected to be
            // URL-encoded ciphertext.
            String req = URLDecoder.decode(res);
            res = CryptoUtils.decrypt(req, KeyProvider.getResponseKey());
        }

        // Checked again because decryption can produce an empty string; in plain mode this is
        // still the original text, already known to be non-empty.
        if (TextUtils.isEmpty(res)) {
            ApiResult<T> result = new ErrorResult<T>();
            result.setCode(3004);
            result.setMessage("解码数据失败");
            return result;
        }

        return parseJsonResponse(res);
    }

    protected ApiResult<T> parseJsonResponse(String res) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(res);
        } catch (Exception e) {
            KwLog.logWarn("BaseParser", e.getMessage());
        }

        ApiResult<T> result = new ErrorResult<T>();
        if (null != jsonObject) {
            // A missing code reads as 0, so a body without one is treated as a server error; for
            // example, code 404 gives result code 3003 with detail "404".
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");

            KwLog.logInfo("BaseParser", "http -> " + StringUtils.format(
                    " reqId:%s msg:%s code:%s", jsonObject.optString("reqId"), msg, code));

            if (code != 200) {
                result.setCode(3003);
                result.setMessage(msg);
                result.setDetail(String.valueOf(code));
                return result;
            }

            // The full object, not its data field, is handed to the subclass.
            return parseData(jsonObject);
        }

        result.setMessage("解析json出错");
        result.setCode(3005);

        return result;
    }

    /**
     * Called only after the code equals 200; whatever it returns is passed back from parse
     * unchanged.
     */
    protected abstract ApiResult<T> parseData(JSONObject json);
}
