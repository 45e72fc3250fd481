/*
 * Keeps the recently played FM channels as a Gson JSON list under "fm_history" in "fm_radio",
 * newest first. Each add reads the whole list, drops entries with the new channel's id, puts the
 * channel first, trims to MAX and writes it back. Reads give an empty list when nothing is stored
 * or parsing fails.
 */
package fmstore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import prefs.PreferenceHelper;

/**
 * The FM channels played recently, newest first, at most MAX (kept in the "fm_radio"
 * preferences).
 */
public final class FmHistory {
    public static final int MAX = 50;

    private FmHistory() {
    }

    public static synchronized List<FMContent> getAll() {
        String json = PreferenceHelper.getString("fm_radio", "fm_history", "");
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<FMContent> list = new Gson().fromJson(json, new TypeToken<List<FMContent>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** Puts the channel first; an earlier entry of the same channel is dropped. */
    public static synchronized void add(FMContent fm) {
        List<FMContent> list = getAll();
        // Walking backwards lets remove(i) run without skipping an entry; entries whose id is null
        // never match and are kept.
        for (int i = list.size() - 1; i >= 0; i--) {
            String id = list.get(i).getChannelId();
            if (id != null && id.equals(fm.getChannelId())) {
                list.remove(i);
            }
        }
        list.add(0, fm);
        // Example: 50 stored and a new channel added gives 51, so the oldest one is dropped.
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        PreferenceHelper.setString("fm_radio", "fm_history", new Gson().toJson(list), false);
    }
}
