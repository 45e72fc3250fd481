package cn.zenrevik.base.util;

import app.manager.ServiceHub;
import prefs.PreferenceHelper;

/**
 * The search keywords that the scene manager keeps in the preferences.
 */
public final class SearchHistoryUtils {
    private SearchHistoryUtils() {
    }

    /** Forgets every kept keyword, in the preferences and in the scene manager's list. */
    public static void clearHistory() {
        PreferenceHelper.putString("appconfig", "search_history", "", false);
        ServiceHub.getSceneMgr().loadSearchHistory();
    }
}
