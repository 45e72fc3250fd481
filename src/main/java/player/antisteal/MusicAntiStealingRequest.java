/*
 * Builds, sends and parses the request that returns a playable URL, format, bitrate and signature
 * for one track, plugging into BaseAntiStealingRequest through its hooks. buildRequestUrl derives
 * the quality string and bitrate with getQualityAndBitrate, picks the token and timestamp from the
 * track's token JSON, and passes everything to UrlManagerUtils; the request body stays empty.
 * parseResponse accepts a coded JSON reply, a JSON reply with a data object, or key=value lines.
 * The last two forms return null when url, format or sig is empty. handleResult first reports an
 * invalid sid to the listener, comparing it with the sid kept in PreferenceStore, then hands the
 * result to the base class.
 */
package player.antisteal;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.unkeep.service.downloader.antistealing.InvalidSidType;

import config.PreferenceStore;
import download.MusicQualityHelper;
import antistealresult.CacheFileQuality;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取音乐的防盗链信息
 */
public class MusicAntiStealingRequest extends
        BaseAntiStealingRequest<CacheFileQuality> {

    public MusicAntiStealingRequest(
            AntiStealingListener<CacheFileQuality> listener, Handler handler) {
        super("MusicAntiStealing", handler);
        setListener(listener);
    }

    @Override
    protected byte[] getRequestBody(AntiStealingParams params) {
        // No body is sent; every request parameter goes into the URL built by buildRequestUrl.
        return new byte[0];
    }

    /**
     * The listener hears about the sid state only for a non-null result that passes isInvalidSid().
     * SAME_SID means the stored sid equals result.loginSid, DIFF_SID means they differ, and
     * EMPTY_SID means no sid is stored. In every case the base class still handles the result
     * afterwards.
     */
    @Override
    protected void handleResult(ApiResult<CacheFileQuality> apiResult) {
        CacheFileQuality result = apiResult.getData();
        if (result != null) {
            if (result.isInvalidSid()) {
                // Read fresh on each invalid-sid result, so the comparison uses whatever value is
                // stored at that moment.
                String currentSid = PreferenceStore.getString("", "login_sid",
                        "");
                if (!"".equals(currentSid)) {
                    if (currentSid.equals(result.loginSid)) {
                        KwLog.logError(
                                "MusicAntiStealing",
                                "[AntiStealing]isInvalidSid retry autoLogin only one。KEY_CURRENT_LOGIN_SID:"
                                        + currentSid + "  result.loginSid:"
                                        + result.loginSid + " listener:" + listener);
                        if (listener != null) {
                            listener.onInvalidSid(InvalidSidType.SAME_SID,
                                    result, true);
                        }
                    } else {
                        KwLog.logError(
                                "MusicAntiStealing",
                                "[AntiStealing]isInvalidSid retry request。KEY_CURRENT_LOGIN_SID:"
                                        + currentSid + "  result.loginSid:"
                                        + result.loginSid);
                        if (listener != null) {
                            listener.onInvalidSid(InvalidSidType.DIFF_SID,
                                    result, true);
                        }
                    }
                } else {
                    KwLog.logError(
                            "MusicAntiStealing",
                            "[AntiStealing]isInvalidSid KEY_CURRENT_LOGIN_SID:0  result.loginSid:"
                                    + result.loginSid);
                    if (listener != null) {
                        listener.onInvalidSid(InvalidSidType.EMPTY_SID,
                                result, true);
                    }
                }
            }
        }
        super.handleResult(apiResult);
    }

    @Override
    protected String buildRequestUrl(final AntiStealingParams params) {
        DownType downType = DownType.fromInt(params.downType);
        // Element 0 is the quality string and element 1 the bitrate as an Integer; the same
        // bitrate is handed to getToken and getTimeStamp through their third parameter. For
        // example a 320 kbps MP3 resource gives "320kmp3" and 320, and getToken then reads the
        // token under key S.
        List<Object> qualityAndBitrate = getQualityAndBitrate(params);
        int bitrate = (Integer) qualityAndBitrate.get(1);
        String newQuality = (String) qualityAndBitrate.get(0);
        String token = getToken(params.music, params.downType, bitrate);
        long timeStamp = getTimeStamp(params.music, params.downType, bitrate);
        String fmt;
        // Quality ordinals at or above LOSSLESS allow flac in the accepted format list; lower ones
        // ask only for mp3 or aac.
        if (params.quality >= MusicQuality.LOSSLESS.ordinal()) {
            fmt = "flac|mp3|aac";
        } else {
            fmt = "mp3|aac";
        }
        String url = UrlManagerUtils.getAntiStealingUrl(params.music.rid, fmt,
                newQuality, params.extra, "bitrate", token, timeStamp, downType);
        return url;
    }

    @Override
    protected CacheFileQuality parseResponse(String resultStr) {
        KwLog.logDebug("MusicAntiStealing", "AntiStealingResult:" + resultStr);
        // parseAnymatchResult returns a result for any text that parses as a JSON object, whatever
        // its code, so the parsing below runs only for text that is not a JSON object, or for a
        // code-200 reply whose data object is missing or not an object, which makes
        // parseAnymatchResult throw and return null.
        CacheFileQuality anymatchResult = parseAnymatchResult(resultStr);
        if (anymatchResult != null) {
            //返回的是json格式
            return anymatchResult;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultStr);
        } catch (Exception e) {
            jsonObject = null;
            KwLog.logError("MusicAntiStealing", "m:parse" + e.getMessage());
        }

        CacheFileQuality result = null;
        if (jsonObject != null) {
            JSONObject o = jsonObject.optJSONObject("data");
            if (o != null) {
                int bitrate = o.optInt("bitrate");
                String sig = o.optString("sig");
                String fmt = o.optString("format");
                String url = o.optString("url");
                String surl = o.optString("surl");
                String ekey = o.optString("ekey");
                // With HTTPS on, surl replaces url outright, so an empty surl fails the check
                // below even when url is present.
                if (AppUtils.useHttps()) {
                    url = surl;
                }
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fmt)
                        || TextUtils.isEmpty(sig)) {
                    KwLog.logWarn("MusicAntiStealing", "data: " + resultStr);
                    KwLog.logWarn("MusicAntiStealing", "json parse url + " + url + " format: "
                            + fmt + " sig: " + sig);
                    return null;
                }
                result = new CacheFileQuality();
                result.url = url;
                result.bitrate = bitrate;
                result.format = fmt;
                result.sig = sig;
                result.ekey = ekey;
            } else {
                KwLog.logInfo("MusicAntiStealing", "resultData is null data: " + resultStr);
            }
        } else {
            // Plain-text form: lines are split on \n or \r\n, at least three are required, and
            // each is read as key=value.
            String[] arr = resultStr.split("\\n|\\r\\n");
            if (arr.length < 3) {
                KwLog.logWarn("MusicAntiStealing", "items lenght < 3: " + resultStr);
                return null;
            }

            result = new CacheFileQuality();
            for (String item : arr) {
                int index = item.indexOf("=");
                if (index == -1)
                    continue;
                // The value is everything after the first '=', trimmed, so a value that itself
                // contains '=' stays whole; e.g. "url=a?x=1" gives "a?x=1". Lines without '=' and
                // unknown keys are skipped.
                String value = item.substring(index + 1).trim();
                if (item.startsWith("format=")) {
                    result.format = value;
                } else if (item.startsWith("bitrate=")) {
                    try {
                        // If parsing throws NumberFormatException the bitrate is left unchanged
                        // and the loop continues with the next line.
                        result.bitrate = StringUtils.parseInt(value);
                    } catch (NumberFormatException e) {
                        KwLog.logErrorWithThrowable("MusicAntiStealing", "m:parse", e);
                    }
                } else if (item.startsWith("url=")) {
                    result.url = value;
                } else if (item.startsWith("sig=")) {
                    result.sig = value;
                } else if (item.startsWith("quality=")) {
                    result.quality = value;
                }
            }
            // quality is optional, but url, format and sig must all be non-empty or the whole
            // result is dropped.
            if (TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.format)
                    || TextUtils.isEmpty(result.sig)) {
                KwLog.logWarn("MusicAntiStealing", "data: " + resultStr);
                KwLog.logWarn("MusicAntiStealing", "result.url + " + result.url + " result.format: "
                        + result.format + " result.sig: " + result.sig);
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取要提交给服务器的音质和码率
     */
    public List<Object> getQualityAndBitrate(AntiStealingParams params) {
        String newQuality = null;
        int bitrate = 0;
        List<Object> list = new ArrayList<>();
        DownType dt = DownType.fromInt(params.downType);
        MusicQuality mq = MusicQuality.fromOrdinal(params.quality);
        // For a specific quality the track's own NetResource is preferred when it reports at least
        // 48 kbps; AUTO and weaker or missing resources fall through to the MusicQualityHelper
        // defaults.
        if (mq != MusicQuality.AUTO) {
            NetResource res = params.music.getNetResource(mq);
            if (res != null && res.bitrate >= 48) {
                // A 192 kbps resource at HIGHQUALITY is requested as 128 in the same format, e.g.
                // 192 and "AAC" give "128kaac" and 128; otherwise bitrate and format are joined
                // and lower-cased, e.g. 320 and "MP3" give "320kmp3".
                if (res.bitrate == 192 && mq == MusicQuality.HIGHQUALITY) {
                    newQuality = ("128k" + res.format).toLowerCase();
                    bitrate = 128;
                } else {
                    newQuality = (res.bitrate + "k" + res.format).toLowerCase();
                    bitrate = res.bitrate;
                }
            }
        }

        if (newQuality == null) {
            newQuality = MusicQualityHelper.getDefaultQuality(mq, dt);
        }
        if (bitrate == 0) {
            bitrate = MusicQualityHelper.getBitrate(mq, dt);
        }
        // Last guard: a missing quality string, a non-positive bitrate, or a helper that returns
        // 192 for HIGHQUALITY all end up as "128kmp3" at 128.
        if (newQuality == null || bitrate <= 0
                || (bitrate == 192 && mq == MusicQuality.HIGHQUALITY)) {
            newQuality = "128kmp3";
            bitrate = 128;
        }
        list.add(newQuality);
        list.add(bitrate);
        return list;
    }

    public long getTimeStamp(Music music, int downType, int quality) {
        // tokenTimestamp is returned unchanged unless useToken is set; then the timestamp comes
        // from the same token JSON getToken would choose. A token JSON without a timestamp key
        // yields 0 through optLong, while a parse that throws keeps tokenTimestamp.
        long timeStamp = music.tokenTimestamp;
        if (music.useToken) {
            String tokenStr = music.userTokens;
            if (TextUtils.isEmpty(tokenStr)) {
                if (downType == DownType.SONG.ordinal()) {
                    tokenStr = music.songTokens;
                } else {
                    tokenStr = music.defaultTokens;
                }
            }
            try {
                JSONObject tokenObj = new JSONObject(tokenStr);
                timeStamp = tokenObj.optLong("timestamp");
                KwLog.logError("MusicAntiStealing", "playProcess ->  getTimeStamp:"
                        + timeStamp);
            } catch (Exception e) {
                KwLog.logError("MusicAntiStealing", " m:getTimeStamp" + e.getMessage());
            }
        }
        return timeStamp;
    }

    /**
     * 获取播放token
     */
    public String getToken(Music music, int downType, int quality) {
        // Token JSON is chosen in order: userTokens, then songTokens for SONG downloads or
        // defaultTokens for any other type.
        String tokenStr = music.userTokens;
        if (TextUtils.isEmpty(tokenStr)) {
            if (downType == DownType.SONG.ordinal()) {
                tokenStr = music.songTokens;
            } else {
                tokenStr = music.defaultTokens;
            }
        }

        if (TextUtils.isEmpty(tokenStr)) {
            KwLog.logInfo("MusicAntiStealing", "playProcess -> getToken -> tokenStrs: null");
            return null;
        }

        try {
            KwLog.logInfo("MusicAntiStealing", "playProcess -> getToken -> tokenStrs:"
                    + tokenStr + " bitrate:" + quality);
            JSONObject tokenObj = new JSONObject(tokenStr);
            // The third argument is compared as a bitrate: up to 96 reads L, up to 128 H, up to
            // 999 S, up to 2000 F, up to 4000 HR, below 20000 DB. From 20000 the app's version
            // code is checked before 20900, so values up to the version code read the key named by
            // the build tag, the rest up to 20900 read ZPLY and anything larger reads L. A missing
            // key gives an empty string from optString, not null.
            if (quality <= 96) {
                return tokenObj.optString("L");
            } else if (quality <= 128) {
                return tokenObj.optString("H");
            } else if (quality <= 999) {
                return tokenObj.optString("S");
            } else if (quality <= 2000) {
                return tokenObj.optString("F");
            } else if (quality <= 4000) {
                return tokenObj.optString("HR");
            } else if (quality < 20000) {
                return tokenObj.optString("DB");
            } else if (quality <= cn.zenrevik.base.util.VersionInfo.getInstance()
                    .getVersionCode()) {
                return tokenObj.optString(cn.zenrevik.base.util.VersionInfo
                        .getInstance().getBuildTagUpper());
            } else if (quality <= 20900) {
                return tokenObj.optString("ZPLY");
            } else {
                return tokenObj.optString("L");
            }

        } catch (Exception e) {
            // Malformed token JSON is logged and null is returned, the same as having no token at
            // all.
            KwLog.logError("MusicAntiStealing", "m:getToken " + e.getMessage());

        }
        return null;
    }

    public CacheFileQuality parseAnymatchResult(final String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Every parseable JSON object yields a result carrying code, loginSid and msg, so a
            // failed or invalid-sid reply can still be inspected; the track fields are filled only
            // when code is 200.
            CacheFileQuality fq = new CacheFileQuality();
            fq.code = jsonObject.optInt("code");
            fq.loginSid = jsonObject.optString("loginSid");
            fq.msg = jsonObject.optString("msg");
            String locationId = jsonObject.optString("locationid", "1");
            if (fq.code == 200) {
                // A code-200 reply without a data object throws on the next line and the method
                // returns null.
                JSONObject data = jsonObject.optJSONObject("data");
                fq.format = data.optString("format");
                fq.bitrate = data.optInt("bitrate");
                fq.rid = data.optLong("rid");
                String tempUrl = data.optString("surl");
                // surl is used under HTTPS and url otherwise, with no fallback between them if the
                // chosen one is empty.
                if (AppUtils.useHttps()) {
                    fq.url = data.optString("surl");
                } else {
                    fq.url = data.optString("url");
                }
                fq.sig = data.optString("sig");
                fq.quality = data.optString("quality");
                fq.p2pAudioSourceId = data.optString("p2p_audiosourceid");
                fq.ekey = data.optString("ekey");
                // start  end  type
                fq.startPos = data.optInt("startPos");
                fq.endPos = data.optInt("endPos");
                fq.type = data.optInt("type");
            }
            return fq;
        } catch (Exception e) {
            KwLog.logError("MusicAntiStealing", "parseAnymatchResult解析异常：" + e.getMessage());
        }
        return null;
    }

    /**
     * Calling this version throws AbstractMethodError; SignedMusicAntiStealingRequest overrides
     * it.
     */
    protected void prepareHeaders() {
        throw new AbstractMethodError();
    }

}
