package prefs;

/** The settings of {@link PreferenceHelper} under the name that some callers use. */
public final class PrefsStore extends PreferenceHelper {

    private PrefsStore() {
    }
}
