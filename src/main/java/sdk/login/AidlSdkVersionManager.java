/*
 * Tracks a saved SDK version and a separate "use" version in the "appconfig" preferences. Loading
 * the class creates the single instance and runs checkSdkVersion at once. That check compares the
 * saved version with the current one, records the current one, then calls the upgrade or downgrade
 * hook. A stored use value of -1 is a reset marker that getUseSdkVersion maps back to the default.
 * adjustSdkVersion reads the use value to decide whether to shift version numbers.
 */
package sdk.login;

import prefs.PreferenceHelper;

public class AidlSdkVersionManager {
    private static final String PREF_KEY_SDK_KEY = "key_aidl_sdk_version";
    private static final String PREF_KEY_USE_SDK_KEY = "key_use_aidl_sdk_version";

    private static final AidlSdkVersionManager instance = new AidlSdkVersionManager();

    static {
        // Static initialisers run in order, so the instance already exists here and the check has
        // finished before getInstance can return.
        instance.checkSdkVersion();
    }


    public static AidlSdkVersionManager getInstance() {
        return instance;
    }

    private int defaultSdkVersion() {
        return 1;
    }

    private int currentSdkVersion() {
        return 1;
    }

    private boolean isUsingLegacySdk() {
        return getUseSdkVersion() == 0;
    }

    private boolean shouldResetOnUpgrade() {
        return false;
    }

    public int getUseSdkVersion() {
        // With nothing stored, the default 1 is returned, and a stored -1 also resolves to the
        // default, so callers never receive -1.
        int useSdkVersion = PreferenceHelper.getInt("appconfig", PREF_KEY_USE_SDK_KEY, defaultSdkVersion());
        if (useSdkVersion == -1) {
            return defaultSdkVersion();
        }
        return useSdkVersion;
    }

    public void checkSdkVersion() {
        int savedSdkVersion = PreferenceHelper.getInt("appconfig", PREF_KEY_SDK_KEY, 0);
        int currentSdkVersion = currentSdkVersion();
        // The current version is saved before the comparison, so each change fires a hook only
        // once. On a first run the saved value defaults to 0, which is below 1 and triggers
        // onSdkUpgrade.
        PreferenceHelper.setInt("appconfig", PREF_KEY_SDK_KEY, currentSdkVersion, false);
        if (savedSdkVersion < currentSdkVersion) {
            onSdkUpgrade(savedSdkVersion, currentSdkVersion);
        } else if (savedSdkVersion > currentSdkVersion) {
            onSdkDowngrade(savedSdkVersion, currentSdkVersion);
        }
    }

    protected void onSdkDowngrade(int oldVersion, int newVersion) {
        setUseSdkVersion(-1);
    }

    protected void onSdkUpgrade(int oldVersion, int newVersion) {
        if (shouldResetOnUpgrade()) {
            setUseSdkVersion(-1);
        }
    }

    public void setUseSdkVersion(int version) {
        PreferenceHelper.setInt("appconfig", PREF_KEY_USE_SDK_KEY, version, false);
    }

    public int adjustSdkVersion(int version) {
        // Only a use version of 0 counts as legacy. In that case 4 becomes 5 and 7 becomes 8,
        // while 3 stays 3.
        if (!isUsingLegacySdk() || version < 4) {
            return version;
        }
        return version + 1;
    }
}
