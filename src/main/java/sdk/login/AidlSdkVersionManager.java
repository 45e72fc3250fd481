package sdk.login;

import prefs.PreferenceHelper;

public class AidlSdkVersionManager {
    private static final String PREF_KEY_SDK_KEY = "key_aidl_sdk_version";
    private static final String PREF_KEY_USE_SDK_KEY = "key_use_aidl_sdk_version";

    private static final AidlSdkVersionManager instance = new AidlSdkVersionManager();

    static {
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
        int i = PreferenceHelper.getInt("appconfig", PREF_KEY_USE_SDK_KEY, defaultSdkVersion());
        if (i == -1) {
            return defaultSdkVersion();
        }
        return i;
    }

    public void checkSdkVersion() {
        int i = PreferenceHelper.getInt("appconfig", PREF_KEY_SDK_KEY, 0);
        int currentSdkVersion = currentSdkVersion();
        PreferenceHelper.setInt("appconfig", PREF_KEY_SDK_KEY, currentSdkVersion, false);
        if (i < currentSdkVersion) {
            onSdkUpgrade(i, currentSdkVersion);
        } else if (i > currentSdkVersion) {
            onSdkDowngrade(i, currentSdkVersion);
        }
    }

    protected void onSdkDowngrade(int i, int i2) {
        setUseSdkVersion(-1);
    }

    protected void onSdkUpgrade(int i, int i2) {
        if (shouldResetOnUpgrade()) {
            setUseSdkVersion(-1);
        }
    }

    public void setUseSdkVersion(int i) {
        PreferenceHelper.setInt("appconfig", PREF_KEY_USE_SDK_KEY, i, false);
    }

    public int adjustSdkVersion(int i) {
        if (!isUsingLegacySdk() || i < 4) {
            return i;
        }
        return i + 1;
    }
}
