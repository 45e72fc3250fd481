/*
 * Prepares payloads for the remote API and reads its replies. Both encoders encrypt the data with
 * aliasKey and take a single millisecond timestamp. They sign appId, ciphertext and timestamp
 * concatenated in that order; encodePostData packs the results as JSON and encodeRequestParams as
 * a query string. decodeResponseData URL-decodes and then decrypts a reply, and buildRequestData
 * builds an unencrypted query string from JSON parameters. An empty appId or key raises a
 * RuntimeException before any work is done.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

import cn.zenrevik.base.log.KwLog;
import device.DeviceInfo;

/**
 * 公共接口加密解密工具类
 */
public class WdbCryptUtils {

    /**
     * 请求接口POST 方式
     * 
     * @param appId
     *            app id不能是null
     * @param aliasKey
     *            不能为空
     * @return JSONObject类型
     */
    public static JSONObject encodePostData(String strData, String appId, String aliasKey) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)) {
            throw new RuntimeException("appid或者alias key 为空");
        }

        KwLog.logDebug("WdbCryptUtils", "encodePostData: " + strData);

        // Encryption runs outside the try, so its exceptions reach the caller. Signing or JSON
        // errors below are only logged, and a partly filled object is returned.
        String data = CryptoUtils.encrypt(strData, aliasKey);
        String time = String.valueOf(System.currentTimeMillis());

        String sign;

        JSONObject jo = new JSONObject();

        try {
            sign = CryptoUtils.sign(appId + data + time);
            jo.put("data", data);
            jo.put("sign", sign);
            jo.put("time", time);
            jo.put("appId", appId);
            // q36 carries DeviceInfo's device description alongside the signed fields; it is not
            // part of the signed string.
            jo.put("q36", DeviceInfo.getDeviceInfo());
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("WdbCryptUtils", " m:encodeRequestData", e);

        }

        try {
            String str = jo.toString();
            KwLog.logDebug("WdbCryptUtils", "encodePostData: " + str);
        } catch (Throwable e) {
            KwLog.logError("WdbCryptUtils", "encodePostData exception: " + e.getMessage());
        }

        return jo;

    }

    /**
     * 请求接口GET 方式
     * 
     * @param appId
     *            app id不能是null
     * @param aliasKey
     *            不能为空
     * @return 带签名等信息的请求参数
     */
    public static String encodeRequestParams(String strData, String appId, String aliasKey) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)) {
            throw new RuntimeException("appid或者alias key 为空");
        }

        String data = CryptoUtils.encrypt(strData, aliasKey);

        String time = String.valueOf(System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        String sign;
        try {

            // Only the query value is URL-encoded; the signature is still computed over the raw
            // ciphertext.
            String encodeData = URLEncoder.encode(data, "utf-8");
            sign = CryptoUtils.sign(appId + data + time);
            sb.append("data=").append(encodeData).append("&")
                    .append("sign=").append(sign).append("&")
                    .append("appId=").append(appId).append("&")
                    .append("time=").append(time).append("&")
                    .append("q36=").append(DeviceInfo.getDeviceInfo());
            if (AppUtils.isHttpsEnabled()) {
                sb.append("&").append("useHttps=1");
            }
        } catch (Exception e) {
            // On failure the partly built string is returned, which may be empty.
            KwLog.logErrorWithThrowable("WdbCryptUtils", " m:encodeRequestData", e);

        }

        return sb.toString();
    }

    public static String decodeResponseData(String input, String aliasKey) {
        try {
            // The one-argument decode uses the platform default charset. A malformed escape
            // returns null without attempting decryption.
            input = URLDecoder.decode(input);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("WdbCryptUtils", "decodeResponseData URLDecoder.decode error", e);
            return null;
        }
        return CryptoUtils.decrypt(input, aliasKey);

    }

    public static String buildRequestData(String paramString, String appId) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(paramString)) {
            throw new RuntimeException("appid或者requestData 为空");
        }

        StringBuilder paramBuilder = new StringBuilder();
        try {
            paramBuilder.append("appId=").append(appId).append("&");
            paramBuilder.append("q36=").append(DeviceInfo.getDeviceInfo()).append("&");
            paramBuilder.append("appUid=").append(DeviceUtils.getAppUid());
            if (AppUtils.isHttpsEnabled()) {
                paramBuilder.append("&").append("useHttps=1");
            }
            // paramString must be JSON object text; if parsing fails, the appId, q36 and appUid
            // prefix is still returned.
            JSONObject jsonObj = new JSONObject(paramString);
            String paramsStr = StringUtils.buildQueryString(jsonObj);
            if (!TextUtils.isEmpty(paramsStr)) {
                paramBuilder.append(paramsStr);
            }
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("WdbCryptUtils", " m:geneRequestData", e);

        }

        return paramBuilder.toString();
    }
}
