package cn.zenrevik.base.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import soundeffect.SoundEffectInfo;

/**
 * The car sound effect preset as the settings keep it: a JSON object with its id, name and type
 * (key_car_sound_effect_module_default, and the backup copy SoundEffectManager keeps).
 */
public final class EffectResolver {
    private EffectResolver() {
    }

    /** The preset of this JSON; null when it is empty or not a preset. */
    public static SoundEffectInfo parseEffect(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            SoundEffectInfo info = new SoundEffectInfo();
            info.id = obj.optInt("id");
            info.name = obj.optString("name");
            info.type = obj.optInt("type");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The preset a saved setting holds (the setting is the preset's JSON). */
    public static SoundEffectInfo getCarEffect(String saved) {
        return parseEffect(saved);
    }

    public static String toJson(SoundEffectInfo info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", info.id);
            obj.put("name", info.name);
            obj.put("type", info.type);
        } catch (JSONException e) {
            return "";
        }
        return obj.toString();
    }
}
