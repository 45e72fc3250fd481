package app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;
import prefs.PreferenceHelper;

/**
 * Gives PreferenceHelper one private preference file of the app for each section.
 */
public final class PreferenceProvider implements PreferenceHelper.Provider {
    private static final PreferenceProvider INSTANCE = new PreferenceProvider();

    private PreferenceProvider() {
    }

    public static PreferenceProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public SharedPreferences getPreferences(String section) {
        return App.getApplication().getSharedPreferences(section, Context.MODE_PRIVATE);
    }
}
