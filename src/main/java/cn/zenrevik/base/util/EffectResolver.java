package cn.zenrevik.base.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import soundeffect.SoundEffectInfo;

/**
 * Reads the car sound effects kept in the appconfig preferences as JSON ({"id", "name", "type"}).
 */
public final class EffectResolver {

    private EffectResolver() {
    }

    /** The effect of the JSON, null when it is empty or no effect. */
    public static SoundEffectInfo parseEffect(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            SoundEffectInfo info = new SoundEffectInfo();
            info.id = o.optInt("id", -1);
            info.name = o.optString("name");
            info.type = o.optInt("type");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The backed-up car effect (its JSON as SoundEffectManager saved it). */
    public static SoundEffectInfo getCarEffect(String json) {
        return parseEffect(json);
    }

    /** The JSON that parseEffect reads back. */
    public static String toJson(SoundEffectInfo info) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", info.id).put("name", info.name).put("type", info.type);
        } catch (JSONException e) {
            return "";
        }
        return o.toString();
    }
}
