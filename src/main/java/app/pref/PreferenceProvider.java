package app.pref;

import android.content.Context;

import cn.zenrevik.application.App;
import prefs.PreferenceHelper;

/**
 * Gives PreferenceHelper the application, whose private preference files hold the settings.
 */
public final class PreferenceProvider implements PreferenceHelper.Provider {
    private static final PreferenceProvider INSTANCE = new PreferenceProvider();

    private PreferenceProvider() {
    }

    public static PreferenceProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Context getContext() {
        return App.getApplication();
    }
}
