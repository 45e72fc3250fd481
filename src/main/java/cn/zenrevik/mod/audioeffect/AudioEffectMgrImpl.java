/*
 * Keeps the equalizer presets and applies audio effect types. Presets are loaded lazily by
 * initCurrentItem from a JSON file in an app directory. If that file is empty or cannot be parsed,
 * built-in defaults are used and written back, and the first preset becomes the current one. The
 * current preset's band count picks the JSON key both when reading and when saving. setEffectType
 * pushes a chosen type to the play state, the effect service and preferences.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;

import config.PreferenceStore;
import app.manager.ServiceHub;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.EffectService;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import effect.AudioEffectManager;

public class AudioEffectMgrImpl implements AudioEffectManager {
    /**
     * Null until the first load; initCurrentItem only loads while this is null, so once set the
     * list is not read from the file again.
     */
    private List<EqualizerItem> equalizerItems = null;
    /**
     * First preset of the list after initCurrentItem; it stays null if the list is empty, which
     * makes load and save fall back to the equalizer5 key.
     */
    private EqualizerItem currentItem = null;

    private String getEqualizerFilePath() {
        return PathUtils.getDir(10) + File.separator + "ae_eq_2016.dat";
    }

    private List<EqualizerItem> parseEqualizerJson(String str) {
        return parseEqualizerJsonKey(str, null);
    }

    /**
     * Returns null for an empty string, malformed JSON or a missing key, and otherwise a list that
     * may be empty. An empty or null key reads the equalizer5 array. Each item takes type into id,
     * plus showName, name and eqBands. minLevel, maxLevel and preLevel are not read here, so they
     * stay 0 even though toJson writes them.
     */
    private List<EqualizerItem> parseEqualizerJsonKey(String str, String key) {
        JSONArray itemsJson;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            if (TextUtils.isEmpty(key)) {
                itemsJson = json.optJSONArray("equalizer5");
            } else {
                itemsJson = json.optJSONArray(key);
            }
            if (itemsJson == null) {
                AppLog.logError("AudioEffectMgrImpl", "json to equalizer failed " + str);
                return null;
            }
            ArrayList list = new ArrayList();
            for (int i = 0; i < itemsJson.length(); i++) {
                // An entry that throws is skipped and the rest still parse; entries that are not
                // JSON objects are skipped too.
                try {
                    JSONObject itemJson = itemsJson.optJSONObject(i);
                    if (itemJson != null) {
                        EqualizerItem equalizerItem = new EqualizerItem();
                        equalizerItem.id = itemJson.optInt("type");
                        equalizerItem.showName = itemJson.optString("showName");
                        equalizerItem.name = itemJson.optString("name");
                        EqualizerItem.parseBands(equalizerItem, itemJson.optJSONArray("eqBands"));
                        list.add(equalizerItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ten built-in presets, each with five bands, under the equalizer5 key. The first is Flat with
     * type 2, the second is the custom entry with type 1, and the rest are type 0. The bgColor and
     * image fields are ignored by the parser.
     */
    private void loadDefaultEqualizer() {
        equalizerItems = parseEqualizerJsonKey("{'equalizer5':[{'showName':'音效', 'name':'Flat', 'type':2, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'自定义', 'name':'custome', 'type':1, 'bgColor':0xFF000000, 'image':'custom.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'流行', 'name':'Pop', 'type':0, 'bgColor':0xFF000000, 'image':'popular.png', 'eqBands':[{'centerFreq':60000, 'level':-1}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':5}, {'centerFreq':3600000, 'level':1}, {'centerFreq':14000000, 'level':-2}]},{'showName':'摇滚', 'name':'Rock', 'type':0, 'bgColor':0xFF000000, 'image':'rock.png', 'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-1}, {'centerFreq':3600000, 'level':3}, {'centerFreq':14000000, 'level':5}]},{'showName':'舞曲', 'name':'Dance', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', 'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':2}, {'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':1}]},{'showName':'古典', 'name':'Classic', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', 'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':4}]},{'showName':'爵士', 'name':'Jazz', 'type':0, 'bgColor':0xFF000000, 'image':'sir.png', 'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]},{'showName':'低音', 'name':'Bass', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':5}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'高音', 'name':'Soprano', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':5}, {'centerFreq':14000000, 'level':6}]},{'showName':'清晰', 'name':'Clear', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]}]}", "equalizer5");
    }

    private void loadEqualizer() {
        String readEqualizerFile = readEqualizerFile();
        if (!TextUtils.isEmpty(readEqualizerFile)) {
            EqualizerItem equalizerItem = this.currentItem;
            if (equalizerItem == null) {
                this.equalizerItems = parseEqualizerJson(readEqualizerFile);
            } else {
                // With bands on the current item the key follows their count: five bands read
                // equalizer5 and ten would read equalizer10. A zero count uses equalizer5.
                short bandCount = equalizerItem.getBandCount();
                if (bandCount == 0) {
                    this.equalizerItems = parseEqualizerJson(readEqualizerFile);
                } else {
                    this.equalizerItems = parseEqualizerJsonKey(readEqualizerFile, "equalizer" + ((int) bandCount));
                }
            }
        }
        // Reached with a null list when the file is empty, the key is missing or the JSON fails;
        // the defaults are then saved so the file holds them.
        if (this.equalizerItems == null) {
            loadDefaultEqualizer();
            saveEqualizer();
        }
    }

    @Override
    public void initCurrentItem() {
        if (this.equalizerItems == null) {
            loadEqualizer();
        }
        List<EqualizerItem> list = this.equalizerItems;
        // An empty list leaves currentItem as it was.
        if (list != null && !list.isEmpty()) {
            this.currentItem = this.equalizerItems.get(0);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Reads the whole file as text; an empty result sends loadEqualizer to the defaults.
     */
    public String readEqualizerFile() {
        return FileUtils2.readText(getEqualizerFilePath());
    }

    /**
     * Does nothing before presets exist, and an empty list writes an empty string. The key is
     * 'equalizer' plus the band count, giving {'equalizer5':[...]} for five bands. With no current
     * item or no bands the default key 'equalizer5' is used.
     */
    public void saveEqualizer() {
        if (this.equalizerItems == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (!this.equalizerItems.isEmpty()) {
            boolean first = true;
            EqualizerItem equalizerItem = this.currentItem;
            if (equalizerItem == null) {
                builder.append("{'equalizer5':[");
            } else {
                short bandCount = equalizerItem.getBandCount();
                if (bandCount == 0) {
                    builder.append("{'equalizer5':[");
                } else {
                    builder.append("{'equalizer" + ((int) bandCount) + "':[");
                }
            }
            // Items are joined with ', ' inside the array, each in its toJson form, e.g.
            // {'equalizer5':[{...}, {...}]}.
            for (EqualizerItem item : this.equalizerItems) {
                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }
                builder.append(item.toJson());
            }
            builder.append("]}");
        }
        // Only OutOfMemoryError is caught here, and the boolean from writeEqualizerFile is not
        // checked.
        try {
            writeEqualizerFile(builder.toString());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The three shortcuts pass the fixed types 1, 2 and 3 to setEffectType.
     */
    @Override
    public void useEffectType1() {
        setEffectType(1);
    }

    @Override
    public void useEffectType2() {
        setEffectType(2);
    }

    @Override
    public void useEffectType3() {
        setEffectType(3);
    }

    @Override
    public void setEffectType(int effectType) {
        boolean isLoginSession = UserInfoHelper.isLoginSession();
        // Without a login session, type 7 only logs an error; the type is still built, applied and
        // stored below.
        if (!isLoginSession && effectType == 7) {
            AppLog.logError("applog", "\u4e00\u952ehifi \u97f3\u6548\u9700\u8981\u8f66\u8f7d\u4f1a\u5458");
        }
        ViperSoundEffectBean viperSoundEffectBean = new ViperSoundEffectBean();
        viperSoundEffectBean.setType(effectType);
        // The new type is recorded in the shared play state first. It is then sent to the effect
        // service when MainService returns one, and finally stored under audioeffect/effecttype,
        // so it is saved even with no service.
        ServiceHub.getPlayState().updateEffect(viperSoundEffectBean);
        EffectService effectService = MainService.getPlayProxy();
        if (effectService != null) {
            effectService.setAudioEffect(viperSoundEffectBean);
        }
        PreferenceStore.putInt("audioeffect", "effecttype", effectType, false);
    }

    /**
     * Writes the text to the same path readEqualizerFile reads and returns FileUtils2's result.
     */
    public boolean writeEqualizerFile(String str) {
        return FileUtils2.writeText(getEqualizerFilePath(), str);
    }
}
