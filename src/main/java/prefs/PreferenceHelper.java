package prefs;

import android.content.SharedPreferences;

/**
 * The app's settings: values by section and key, each section one {@link SharedPreferences} file
 * that the {@link Provider} set at start hands out. A write with {@code flush} true is written to
 * disk before it returns, else in the background. Until a provider is set, reads give the default
 * and writes are dropped.
 */
public class PreferenceHelper {

    /** Hands out the preference file of a section. */
    public interface Provider {
        SharedPreferences getPreferences(String section);
    }

    private static volatile Provider provider;

    protected PreferenceHelper() {
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    private static SharedPreferences prefs(String section) {
        Provider p = provider;
        return p == null ? null : p.getPreferences(section == null || section.isEmpty() ? "default" : section);
    }

    private static void save(SharedPreferences.Editor editor, boolean flush) {
        if (flush) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    // ---- reads

    public static String getString(String section, String key, String def) {
        SharedPreferences p = prefs(section);
        return p == null ? def : p.getString(key, def);
    }

    public static int getInt(String section, String key, int def) {
        SharedPreferences p = prefs(section);
        return p == null ? def : p.getInt(key, def);
    }

    public static long getLong(String section, String key, long def) {
        SharedPreferences p = prefs(section);
        return p == null ? def : p.getLong(key, def);
    }

    public static boolean getBoolean(String section, String key, boolean def) {
        SharedPreferences p = prefs(section);
        return p == null ? def : p.getBoolean(key, def);
    }

    /** A value of the default section. */
    public static boolean getBoolean(String key, boolean def) {
        return getBoolean("", key, def);
    }

    public static String getStringValue(String section, String key, String def) {
        return getString(section, key, def);
    }

    public static int getIntValue(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static boolean getBooleanValue(String section, String key, boolean def) {
        return getBoolean(section, key, def);
    }

    // ---- writes

    public static void putString(String section, String key, String value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putString(key, value), flush);
        }
    }

    public static void putInt(String section, String key, int value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putInt(key, value), flush);
        }
    }

    public static void putLong(String section, String key, long value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putLong(key, value), flush);
        }
    }

    public static void putBoolean(String section, String key, boolean value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putBoolean(key, value), flush);
        }
    }

    /** Stores a String, Integer, Long or Boolean as that type; any other value as its text. */
    public static void put(String section, String key, Object value, boolean flush) {
        if (value instanceof Integer) {
            putInt(section, key, (Integer) value, flush);
        } else if (value instanceof Long) {
            putLong(section, key, (Long) value, flush);
        } else if (value instanceof Boolean) {
            putBoolean(section, key, (Boolean) value, flush);
        } else {
            putString(section, key, value == null ? null : value.toString(), flush);
        }
    }

    public static void setString(String section, String key, String value, boolean flush) {
        putString(section, key, value, flush);
    }

    public static void saveString(String section, String key, String value, boolean flush) {
        putString(section, key, value, flush);
    }

    public static void savePreference(String section, String key, String value, boolean flush) {
        putString(section, key, value, flush);
    }

    public static void setInt(String section, String key, int value, boolean flush) {
        putInt(section, key, value, flush);
    }

    public static void setIntValue(String section, String key, int value, boolean flush) {
        putInt(section, key, value, flush);
    }

    public static void setLong(String section, String key, long value, boolean flush) {
        putLong(section, key, value, flush);
    }

    public static void setBoolean(String section, String key, boolean value, boolean flush) {
        putBoolean(section, key, value, flush);
    }
}
