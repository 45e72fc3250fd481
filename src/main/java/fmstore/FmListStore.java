/*
 * Saves and loads the FM play list as one Gson JSON string under "fm_list" in "fm_radio". Loading
 * never returns null: missing, unparsable or null JSON all give a new empty list.
 */
package fmstore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import prefs.PreferenceHelper;

/**
 * Keeps the FM play list across restarts (in the "fm_radio" preferences).
 */
public final class FmListStore {
    private FmListStore() {
    }

    public static List<FMContent> load() {
        String json = PreferenceHelper.getString("fm_radio", "fm_list", "");
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<FMContent> list = new Gson().fromJson(json, new TypeToken<List<FMContent>>() {
            }.getType());
            // save(null) stores the JSON null, which reads back as null and ends up here as an
            // empty list.
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Overwrites the stored list whole, with no cap and no dedup.
     */
    public static void save(List<FMContent> list) {
        PreferenceHelper.setString("fm_radio", "fm_list", new Gson().toJson(list), false);
    }
}
