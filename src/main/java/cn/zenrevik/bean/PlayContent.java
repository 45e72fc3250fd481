package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the player plays (song, chapter, FM...): its id, name, file or url, type, and more values by key. contentType tells the kind; useType and continuePos how to start it.
 */
public class PlayContent implements Serializable {

    public long id;
    public String name;
    public String url;
    public String filePath;
    public int duration;
    public int contentType;
    public int useType;
    public long continuePos;

    private final Map<String, Object> extras = new HashMap<>();

    public void put(String key, String value) {
        extras.put(key, value);
    }

    public void put(String key, int value) {
        extras.put(key, value);
    }

    public void put(String key, long value) {
        extras.put(key, value);
    }

    /** The text under the key, or null. */
    public String getString(String key) {
        Object v = extras.get(key);
        return v == null ? null : String.valueOf(v);
    }

    /** The number under the key, or 0. */
    public int getInt(String key) {
        Object v = extras.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        Object v = extras.get(key);
        return v instanceof Number ? ((Number) v).longValue() : getInt(key);
    }
}
