package settings;

import prefs.PreferenceHelper;

/** The app's feature settings by key (the default section of {@link PreferenceHelper}). */
public final class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean def) {
        return PreferenceHelper.getBoolean("", key, def);
    }

    public int getInt(String key, int def) {
        return PreferenceHelper.getInt("", key, def);
    }
}
