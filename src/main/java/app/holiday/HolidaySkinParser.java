/*
 * Parses holiday skin JSON through one shared, stateless instance. A JSON object becomes a
 * HolidayConfig, and a JSON array becomes SkinItem entries keyed by screen type. Both methods
 * catch every exception and log it instead of throwing. Callers therefore get null from
 * parseHoliday, and an empty or partial map from parseSkins.
 */
package app.holiday;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HolidaySkinParser {
    public final static HolidaySkinParser INSTANCE = new HolidaySkinParser();

    private HolidaySkinParser() {
    }

    public final HolidayConfig parseHoliday(String jsonStr) {
        // Null and empty input both return null, and nothing is logged.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The id, resUrl, start and end dates and md5 are overwritten below; the remaining
            // arguments keep their constructor values.
            HolidayConfig holidayConfig = new HolidayConfig(null, null,0L,0L,0L, null, 63, null);
            // The opt getters never throw on a missing key: a missing string becomes empty and a
            // missing number becomes 0, so an object with none of these keys still yields a
            // config.
            holidayConfig.setId(jsonObject.optString("id"));
            holidayConfig.setResUrl(jsonObject.optString("resUrl"));
            holidayConfig.setStartDate(jsonObject.optLong("startDate"));
            holidayConfig.setEndDate(jsonObject.optLong("endDate"));
            holidayConfig.setResMd5(jsonObject.optString("resMd5"));
            return holidayConfig;
        } catch (JSONException e) {
            KwLog.logError("HolidaySkinJsonUtils", "jsonToBean-JSONException:" + e.getMessage());
        } catch (Exception e) {
            KwLog.logError("HolidaySkinJsonUtils", "jsonToBean-Exception:" + e.getMessage());
        }
        return null;
    }


    public final Map<Integer, SkinItem> parseSkins(String skinConfig, String resDir) {
        // LinkedHashMap keeps entries in array order. It is created before the checks so that
        // every early return hands back an empty, non-null map.
        Map<Integer, SkinItem> skinMap = new LinkedHashMap<>();
        if (skinConfig == null || skinConfig.length() == 0) {
            KwLog.logError("HolidaySkinJsonUtils", "parseSkin json is null or empty");
            return skinMap;
        }
        if (resDir == null || resDir.length() == 0) {
            KwLog.logError("HolidaySkinJsonUtils", "parseSkin dir is null or empty");
            return skinMap;
        }
        try {
            JSONArray skinArray = new JSONArray(skinConfig);
            int jsLen = skinArray.length();
            for (int i = 0; i < jsLen; i++) {
                JSONObject jObj = skinArray.optJSONObject(i);
                // Array elements that are not JSON objects are skipped silently.
                if (jObj != null) {
                    // A missing screenType reads as 0.
                    int screenType = jObj.optInt("screenType");
                    SkinItem skinItem = new SkinItem(resDir,
                            screenType,
                            jObj.optString("elementColor"),
                            jObj.optString("elementDarkColor"),
                            jObj.optString("playCtrlBg"),
                            jObj.optString("playCtrlDarkBg"),
                            jObj.optString("playCtrlFg"),
                            jObj.optString("playCtrlDarkFg"),
                            jObj.optString("playingPageBg"),
                            jObj.optString("playingPageDarkBg"),
                            jObj.optString("homePageBg"),
                            jObj.optString("homePageDarkBg"),
                            jObj.optString("playBtn"),
                            jObj.optString("playBtnDark"),
                            jObj.optString("pauseBtn"),
                            jObj.optString("pauseBtnDark")
                    );
                    // A later element with the same screenType replaces the earlier item but keeps
                    // its original position. For example, types 1, 2, 1 give two entries, and the
                    // second 1 wins.
                    skinMap.put(screenType, skinItem);
                }
            }
        } catch (JSONException e) {
            // A failure partway through keeps the items already parsed, so the returned map may be
            // partial.
            KwLog.logError("HolidaySkinJsonUtils", "parseSkin json exception: " + e.getMessage());
        } catch (Exception e) {
            KwLog.logError("HolidaySkinJsonUtils", "parseSkin exception: " + e.getMessage());
        }
        return skinMap;
    }
}
