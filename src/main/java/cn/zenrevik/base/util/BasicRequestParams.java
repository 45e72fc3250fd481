/*
 * Builds JSON request bodies and signs them. createBasicParams and createUserParams produce two
 * separate sets of common fields. createAudioBookPayParams starts from the user set, adds the
 * query details and passes the result to signParams, which encodes the JSON text with an app id
 * and key through WdbCryptUtils. When a JSONObject.put fails, each builder logs it and returns
 * whatever it filled so far instead of throwing.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;

import app.charge.AudioBookQuery;
import app.basicmode.BasicMode;
import config.PreferenceStore;
import device.DeviceInfo;
import crypto.KeyProvider;

import java.util.List;

import org.json.JSONObject;

public class BasicRequestParams {

    /**
     * Ids are sent empty. useHttps and autiolite are added only when their AppUtils flags are on,
     * so otherwise those keys are missing rather than set to false.
     */
    public static JSONObject createBasicParams() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uid", "");
            jSONObject.put("sid", "");
            jSONObject.put("loginUid", "");
            jSONObject.put("loginSid", "");
            jSONObject.put("sFrom", "kuwo_sdk");
            jSONObject.put("channel", AppUtils.getChannel());
            jSONObject.put("version", DeviceUtils.version);
            jSONObject.put("user_type", "AP");
            jSONObject.put("carSource", DeviceUtils.apkName);
            jSONObject.put("carModel", App.getInstance().getCarModel());
            jSONObject.put("virtualUid", -1);
            jSONObject.put("virtualSid", "");
            if (AppUtils.isUseHttps()) {
                jSONObject.put("useHttps", "1");
            }
            if (AppUtils.isAudioLite()) {
                jSONObject.put("autiolite", 1);
            }
        } catch (Exception e2) {
            KwLog.logError("BasicModeRequestParam", " m:getBandListInfoPostData" + e2.getMessage());
        }
        return jSONObject;
    }

    /**
     * A null object is replaced by the basic parameters, so signing always has a body. Credentials
     * come from KeyProvider first. If either the id or the key is empty, both are taken from
     * PreferenceStore, where ApiCredentials persisted them, so the pair is never mixed from the
     * two sources.
     */
    public static JSONObject signParams(JSONObject object) {
        if (object == null) {
            object = BasicRequestParams.createBasicParams();
        }
        String appId = KeyProvider.getAppId();
        String appKey = KeyProvider.getAppKey();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            appId = PreferenceStore.getString("", "appId",  "");
            appKey = PreferenceStore.getString("", "appKey",  "");
        }

        return WdbCryptUtils.encodePostData(object.toString(), appId, appKey);
    }

    /**
     * Identity fields for user-level requests; within this class only createAudioBookPayParams
     * calls it.
     */
    private static JSONObject createUserParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", BasicMode.INSTANCE.getBasicModeId());
            jsonObject.put("randomcode", "");
            jsonObject.put("prod", DeviceUtils.appTag);
            jsonObject.put("corp", "kuwo");
            jsonObject.put("vipver", DeviceUtils.version);
            jsonObject.put("source", DeviceUtils.apkName);
            jsonObject.put("carSource", DeviceUtils.apkName);
            jsonObject.put("packageName", DeviceUtils.getPackageName());
            jsonObject.put("packageSign", DeviceUtils.getPackageSign());
            jsonObject.put("q36", DeviceInfo.getQ36());
            jsonObject.put("appuid", "");
            jsonObject.put("loginUid", "");
            jsonObject.put("loginSid", "");
            jsonObject.put("localUid", -1);
            jsonObject.put("carModel", App.getInstance().getCarModel());
        } catch (Exception e2) {
            KwLog.logError("BasicModeRequestParam", "jsonObject put user error:" + e2.getMessage());
        }
        return jsonObject;
    }

    public static JSONObject createAudioBookPayParams(int type, String str, AudioBookQuery proxyAudioBookPayQuery) {
        JSONObject jsonObject = BasicRequestParams.createUserParams();
        try {
            jsonObject.put("ver", DeviceUtils.version);
            jsonObject.put("apiversion", 1);
            jsonObject.put("android_id", "");
            jsonObject.put("kwapp", 1);
            jsonObject.put("op", "query");
            jsonObject.put("action", proxyAudioBookPayQuery.getAction());
            // The quality is sent as the enum ordinal, so reordering that enum changes the value
            // sent. It is left out when null.
            if (proxyAudioBookPayQuery.getPlayQuality() != null) {
                jsonObject.put("playQuality", proxyAudioBookPayQuery.getPlayQuality().ordinal());
            }
            // Joins the rids with commas and no trailing separator, e.g. rids 11, 22, 33 give
            // "11,22,33". A null or empty list yields "".
            StringBuilder sb = new StringBuilder();
            List<Music> playList = proxyAudioBookPayQuery.getMusicList();
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    sb.append(playList.get(i).rid);
                    if (i != playList.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            jsonObject.put("ids", sb.toString());
            KwLog.logInfo("BasicModeRequestParam", " m:getProxyAudioBookPayParam jsonObject:" + jsonObject);
        } catch (Exception e2) {
            KwLog.logError("BasicModeRequestParam", " m:getProxyAudioBookPayParam e:" + e2);
        }
        // Signing runs even if a put above failed, so a partly filled object is still returned
        // signed.
        return BasicRequestParams.signParams(jsonObject);
    }
}
