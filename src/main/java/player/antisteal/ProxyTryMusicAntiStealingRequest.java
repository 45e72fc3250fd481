/*
 * Requests a preview URL either through the try-music proxy or, when proxying is off, by
 * delegating to TryMusicAntiStealingRequest. AppUtils.isProxyEnabled() is read once in the
 * constructor and every hook branches on it. With the proxy, the track's rid is posted as JSON
 * with the proxy flag and a JSON content type. The reply is URL-decoded and decrypted with a key
 * read from PreferenceStore, and its inner data is passed to the parent parser when the decrypted
 * code is 200. parseResponse routes to parseTryResponse because the parent's version throws
 * AbstractMethodError.
 */
package player.antisteal;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import config.PreferenceStore;
import app.list.request.ResourceIdRequest;
import antistealresult.CacheFileQuality;
import antistealresult.TryMusicResult;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ProxyTryMusicAntiStealingRequest extends TryMusicAntiStealingRequest {

    private boolean proxyEnabled = true;


    public ProxyTryMusicAntiStealingRequest(AntiStealingListener<TryMusicResult> listener, Handler handler) {
        super(listener, handler);
        proxyEnabled = AppUtils.isProxyEnabled();
    }

    @Override
    protected byte[] getRequestBody(AntiStealingParams params) {
        if (proxyEnabled) {
            JSONObject jsonObject = UrlManagerUtils.toJson(new ResourceIdRequest(params.music.rid));
            byte[] bytes = jsonObject == null ? null : jsonObject.toString().getBytes();
            KwLog.logInfo("ProxyTryMusicAntiStealing", "playProcess -> getProxyPostData -> " + (bytes == null ? null : new String(bytes)));
            return bytes;
        } else {
            return super.getRequestBody(params);
        }
    }

    @Override
    protected String buildRequestUrl(AntiStealingParams params) {
        if (proxyEnabled) {
            return UrlManagerUtils.getTryMusicProxyUrl();
        } else {
            return super.buildRequestUrl(params);
        }

    }

    @Override
    protected CacheFileQuality parseResponse(String response) {
        return parseTryResponse(response);
    }

    @Override
    protected void prepareHeaders() {
        if (proxyEnabled) {
            httpSession.setProxy(true);
            httpSession.addHeader("Content-Type", "application/json");
        }
    }

    @Override
    protected TryMusicResult parseTryResponse(String response) {
        if (proxyEnabled) {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = null;
                try {
                    // A reply that parses as plain JSON is only logged with its reqId, msg and
                    // code, and null is returned.
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                }
                if (jsonObject != null) {
                    String msg = jsonObject.optString("msg");
                    String errorCode = jsonObject.optString("code");
                    KwLog.logInfo("ProxyTryMusicAntiStealing", "http -> " + StringUtils.format(" reqId:%s msg:%s errorCode:%s",
                            jsonObject.optString("reqId"), msg, errorCode));
                } else {
                    String aliskey = PreferenceStore.getString("", "alisaKey", "");
                    // Anything else is taken as encrypted: it is URL-decoded first, then decrypted
                    // with the stored key.
                    final String decryptionData = CryptoUtils.decrypt(URLDecoder.decode(response), aliskey);
                    try {
                        if (!TextUtils.isEmpty(decryptionData)) {
                            JSONObject json = new JSONObject(decryptionData);
                            if (json.optInt("code") == 200) {
                                // The decrypted envelope must carry code 200; its data string is
                                // then parsed as a normal preview reply, which still needs result
                                // "ok" and a songs array.
                                return super.parseTryResponse(json.optString("data"));
                            }
                        }
                    } catch (Exception e) {
                        KwLog.logError("ProxyTryMusicAntiStealing", "playProcess -> parseProxy -> " + e.getMessage());
                    }
                    KwLog.logInfo("ProxyTryMusicAntiStealing", "playProcess -> parseProxy -> " + decryptionData);
                }
            }
            // Empty responses and every proxy path that did not return above end here with null.
            return null;
        } else {
            return super.parseTryResponse(response);
        }
    }
}
