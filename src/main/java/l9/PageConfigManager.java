package l9;

import prefs.PreferenceHelper;

/**
 * The page the user is on (LogReporter.saveCurrentPage), which a web page reports as its source.
 */
public final class PageConfigManager {
    private static final PageConfigManager INSTANCE = new PageConfigManager();

    private PageConfigManager() {
    }

    public static PageConfigManager getInstance() {
        return INSTANCE;
    }

    public String getPagePath() {
        return PreferenceHelper.getString("appconfig", "key_current_page", "");
    }
}
