package stats;

import prefs.PreferenceHelper;

/**
 * The activation code and the page on screen, for the server logs. No location is collected, so
 * refreshLocation leaves the location fields empty.
 */
public final class ActCodeManager {
    private static final ActCodeManager INSTANCE = new ActCodeManager();

    private ActCodeManager() {
    }

    public static ActCodeManager getInstance() {
        return INSTANCE;
    }

    public String getActCode() {
        return PreferenceHelper.getString("appconfig", "key_act_code", "");
    }

    public void refreshLocation() {
    }

    /**
     * The page LogReporter.saveCurrentPage recorded last.
     */
    public String getPageId() {
        return PreferenceHelper.getString("appconfig", "key_current_page", "");
    }
}
