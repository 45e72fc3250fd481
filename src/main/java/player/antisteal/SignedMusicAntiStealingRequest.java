/*
 * Variant of MusicAntiStealingRequest whose four request hooks each pair a proxy path with a plain
 * call to the parent. On the proxy path, the same parameters the parent puts in the URL are sent
 * as a JSON body to a fixed music proxy URL, with proxy and JSON content-type headers. The reply
 * is then read as a URL-encoded encrypted envelope whose data is parsed by parseAnymatchResult.
 */
package player.antisteal;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy.DownType;

import config.PreferenceStore;
import app.list.request.ProxyRequestParams;
import antistealresult.CacheFileQuality;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class SignedMusicAntiStealingRequest extends MusicAntiStealingRequest {

    // 代理分支目前不生效，请求始终走父类逻辑
    private boolean proxyEnabled = false;

    public SignedMusicAntiStealingRequest(
            AntiStealingListener<CacheFileQuality> listener, Handler handler) {
        super(listener, handler);
        proxyEnabled = AppUtils.isProxyEnabled();
    }

    @Override
    protected byte[] getRequestBody(AntiStealingParams params) {
        // The body repeats the parent's buildRequestUrl derivation: quality and bitrate from
        // getQualityAndBitrate, token and timestamp keyed by that bitrate, and flac allowed from
        // LOSSLESS up.
        if (false && proxyEnabled) {
            DownType downType = DownType.fromInt(params.downType);
            List<Object> qualityAndBitrate = getQualityAndBitrate(params);
            int bitrate = (Integer) qualityAndBitrate.get(1);
            String newQuality = (String) qualityAndBitrate.get(0);
            String token = getToken(params.music, params.downType, bitrate);
            long timeStamp = getTimeStamp(params.music, params.downType, bitrate);
            String fmt;
            if (params.quality >= MusicQuality.LOSSLESS.ordinal()) {
                fmt = "flac|mp3|aac";
            } else {
                fmt = "mp3|aac";
            }
            // ProxyRequestParams takes the same arguments, in the same order, as
            // UrlManagerUtils.getAntiStealingUrl in the parent.
            ProxyRequestParams proxyRequestParams = new ProxyRequestParams(params.music.rid, fmt,
                    newQuality, params.extra, "bitrate", token, timeStamp, downType);
            JSONObject jsonObject = UrlManagerUtils.toJson(proxyRequestParams);
            KwLog.logInfo("MusicAntiStealing", "playProcess -> makeProxyParam -> " + jsonObject);
            // A failed conversion to JSON yields a null body.
            return jsonObject != null ? jsonObject.toString().getBytes() : null;
        } else {
            return super.getRequestBody(params);
        }
    }

    @Override
    protected String buildRequestUrl(final AntiStealingParams params) {
        if (false && proxyEnabled) {
            return UrlManagerUtils.getMusicProxyUrl();
        } else {
            return super.buildRequestUrl(params);
        }
    }

    @Override
    protected CacheFileQuality parseResponse(final String response) {
        if (false && proxyEnabled) {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                }
                // A reply that parses directly as JSON is only logged with its reqId, msg and
                // code, and null is returned.
                if (jsonObject != null) {
                    String msg = jsonObject.optString("msg");
                    String errorCode = jsonObject.optString("code");
                    KwLog.logInfo("MusicAntiStealing",
                            "http -> " + StringUtils.format(" reqId:%s msg:%s errorCode:%s",
                                    jsonObject.optString("reqId"), msg, errorCode));
                } else {
                    // Otherwise the reply is URL-decoded and decrypted with the key stored in
                    // PreferenceStore. A decrypted envelope with code 200 has its data string
                    // parsed by parseAnymatchResult, which returns a result for any JSON object
                    // even when the inner code is not 200.
                    String aliskey = PreferenceStore.getString("", "alisaKey", "");
                    String decryptionData = CryptoUtils.decrypt(URLDecoder.decode(response), aliskey);
                    try {
                        if (!TextUtils.isEmpty(decryptionData)) {
                            JSONObject json = new JSONObject(decryptionData);
                            if (json.optInt("code") == 200) {
                                return super.parseAnymatchResult(json.optString("data"));
                            }
                        }
                    } catch (Exception e) {
                        KwLog.logError("MusicAntiStealing",
                                "playProcess -> parseProxy -> " + e.getMessage());
                    }
                    KwLog.logInfo("MusicAntiStealing", "playProcess -> parseProxy -> " + decryptionData);
                }
            }
            // Empty replies, empty decryption results and envelope codes other than 200 all give
            // null.
            return null;
        } else {
            return super.parseResponse(response);
        }
    }

    @Override
    protected void prepareHeaders() {
        // Overriding without calling super keeps the parent's AbstractMethodError from being
        // thrown; headers are set only on the proxy path.
        if (false && proxyEnabled) {
            httpSession.setProxy(true);
            httpSession.addHeader("Content-Type", "application/json");
        }
    }
}
