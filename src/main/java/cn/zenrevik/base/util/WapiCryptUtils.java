/*
 * Builds URL query strings for requests. One form encrypts a JSON payload with the alias key and
 * signs it; the other sends plain parameters converted from JSON. Both add appId, a random
 * 10-character noneStr, the device q36 value and a useHttps flag when HTTPS is enabled. If an
 * exception occurs, both return whatever was built so far, possibly an empty string.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

import cn.zenrevik.base.log.KwLog;
import device.DeviceInfo;

public class WapiCryptUtils {

    public static String buildSignedQuery(String jsonParams, String appId, String aliasKey){
        // A missing appId or aliasKey throws a RuntimeException rather than returning a query.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)){
            throw new RuntimeException("appid或者alias key 为空");
        }
        String data = CryptoUtils.encrypt(jsonParams, aliasKey);
        String time = String.valueOf(System.currentTimeMillis());
        String noneStr = RandomUtils.randomString(10);
        StringBuffer sbuf = new StringBuffer();
        try {
            String enCodeData = URLEncoder.encode(data,"utf-8");
            // The signature hashes time, noneStr and the ciphertext before URL encoding, then
            // lowercases it; the query carries the same time and noneStr values.
            String sign = CryptoUtils.hash(time + noneStr + data).toLowerCase();
            sbuf.append("data=").append(enCodeData).append("&sign=").append(sign).append("&appId=").append(appId).append("&time=").append(time).append("&noneStr=").append(noneStr).append("&q36=").append(DeviceInfo.getQ36());
            if(AppUtils.isHttpsEnabled()){
                sbuf.append("&useHttps=1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbuf.toString();
    }

    public static String buildRequestQuery(String requestData, String appId){
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(requestData)) {
            throw new RuntimeException("appid或者requestData 为空");
        }
        String noneStr = RandomUtils.randomString(10);
        StringBuffer sbuf = new StringBuffer();
        try {
            sbuf.append("appId=").append(appId).append("&noneStr=").append(noneStr).append("&q36=").append(DeviceInfo.getQ36());
            if(AppUtils.isHttpsEnabled()){
                sbuf.append("&useHttps=1");
            }
            // Invalid JSON throws here after the prefix is built, so the result keeps only appId,
            // noneStr, q36 and maybe useHttps; the params string is appended with no separator
            // added by this method.
            String params = StringUtils.toQueryString(new JSONObject(requestData));
            if (!TextUtils.isEmpty(params)) {
                sbuf.append(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KwLog.logErrorWithThrowable("WapiCryptUtils"," m:geneRequestData", e);
        }
        return sbuf.toString();
    }
}
