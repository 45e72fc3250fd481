/*
 * Turns the JSON text of a skin.conf into a SkinPack, or returns null when the text is not a JSON
 * object. Absent string keys become empty strings and absent ids become 0, as with org.json's opt
 * methods.
 */
package skin;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.skin.SkinPack;

import org.json.JSONObject;

public class SkinPackParser {
    private static final String TAG = "c";

    public static SkinPack parse(String str) {
        JSONObject jSONObject;
        SkinPack skinPack;
        try {
            // A parse failure is logged, and the method then returns null.
            jSONObject = new JSONObject(str);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:parse ", e);
            jSONObject = null;
        }
        if (jSONObject != null) {
            skinPack = new SkinPack();
            skinPack.setThumbUrl(jSONObject.optString("skinCover"));
            skinPack.setAuthor(jSONObject.optString("skinName"));
            String optString = jSONObject.optString("skinPath");
            skinPack.setId(jSONObject.optLong("id"));
            KwLog.logInfo(TAG, "skinPath: " + optString);
            skinPack.setSkinName(optString);
            skinPack.setNormalPath(jSONObject.optString("skinThumbnailPath"));
            skinPack.setNightPath(jSONObject.optString("skinThumbnailVerticalPath"));
            skinPack.setDesc(jSONObject.optString("skinFile"));
            // needPay and versionCode are set only when present, so otherwise the SkinPack
            // defaults apply.
            if (jSONObject.has("needPay")) {
                skinPack.setSelected(jSONObject.optBoolean("needPay"));
            }
            if (jSONObject.has("versionCode")) {
                skinPack.setLevel(jSONObject.optInt("versionCode"));
            }
            // A pack with a skinUrl becomes type 3, keeps the URL as its key and replaces its id
            // with skinId; every other pack becomes type 2, which keeps type 1 free for
            // SkinManager's default.
            if (jSONObject.has("skinUrl")) {
                skinPack.setType(3);
                skinPack.setKey(jSONObject.optString("skinUrl"));
                skinPack.setId(jSONObject.optLong("skinId"));
            } else {
                skinPack.setType(2);
            }
        } else {
            skinPack = null;
        }
        return skinPack;
    }
}
