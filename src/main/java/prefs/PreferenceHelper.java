package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.preference.PreferenceContentProvider;

/**
 * The app's settings: values by section and key, each section one {@link SharedPreferences} file
 * of the context that the {@link Provider} set at start gives. A write with {@code flush} true is
 * written to disk before it returns, else in the background; either way the observers of the key's
 * {@link PreferenceContentProvider} uri are told. Until a provider is set, reads give the default
 * and writes are dropped.
 */
public class PreferenceHelper {

    /** Gives the context whose preference files hold the settings. */
    public interface Provider {
        Context getContext();
    }

    private static volatile Provider provider;

    protected PreferenceHelper() {
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    private static SharedPreferences prefs(String section) {
        Context context = context();
        return context == null ? null
                : context.getSharedPreferences(section == null || section.isEmpty() ? "default" : section, Context.MODE_PRIVATE);
    }

    private static Context context() {
        Provider p = provider;
        return p == null ? null : p.getContext();
    }

    private static void save(SharedPreferences.Editor editor, String key, boolean flush) {
        if (flush) {
            editor.commit();
        } else {
            editor.apply();
        }
        PreferenceContentProvider.notifyChanged(context(), key);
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

    /** The value stored under the key, of whatever type, or null. */
    public static Object getValue(String section, String key) {
        SharedPreferences p = prefs(section);
        return p == null ? null : p.getAll().get(key);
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
            save(p.edit().putString(key, value), key, flush);
        }
    }

    public static void putInt(String section, String key, int value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putInt(key, value), key, flush);
        }
    }

    public static void putLong(String section, String key, long value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putLong(key, value), key, flush);
        }
    }

    public static void putBoolean(String section, String key, boolean value, boolean flush) {
        SharedPreferences p = prefs(section);
        if (p != null) {
            save(p.edit().putBoolean(key, value), key, flush);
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
