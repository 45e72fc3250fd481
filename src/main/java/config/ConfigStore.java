package config;

import prefs.PreferenceHelper;

/** The settings of {@link PreferenceHelper} under the name that some callers use. */
public final class ConfigStore extends PreferenceHelper {

    private ConfigStore() {
    }
}
