package app.command;

/**
 * The app's feature switches. One instance, reached as INSTANCE, instance, flags or getInstance().
 * Every feature of this build is on.
 */
public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    public static final FeatureFlags instance = INSTANCE;
    public static final FeatureFlags flags = INSTANCE;
    /** The sound-effect entry on the Mine page. */
    public static final Toggle sceneEffect = () -> INSTANCE.isSoundEffectEnabled();

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    /** The flags are fixed in this build, so there is nothing to load. */
    public void init() {
    }

    public boolean isSoundEffectEnabled() {
        return true;
    }

    public boolean isVinylEnabled() {
        return true;
    }

    /** The second generation of the top audio quality. */
    public boolean isFeatureEnabled() {
        return true;
    }

    public boolean isTopBarVisible() {
        return true;
    }

    public boolean isVipHeaderEnabled() {
        return true;
    }

    /** The music-radio-only page in place of the radio page (music radios and audiobooks): off, as the radio page holds both. */
    public boolean isRadioMusicEnabled() {
        return false;
    }

    /** The audiobook (ChangTing) tab of the recent list. */
    public boolean isChangTingEnabled() {
        return true;
    }

    /** The like button of the daily list rows. */
    public boolean isShowLikeEnabled() {
        return true;
    }

    /** Takes the Mine page's entries of features this build lacks out of the list; it has all. */
    public void filterMineItems(Object page, java.util.List<?> items) {
    }

    /** Told when a Mine page entry changed; no feature of this build follows it. */
    public void onMineItemChanged(Object page, Object list, int position) {
    }

    /** The feature hook on a tab builder before it is built; this build keeps the defaults. */
    public void customize(Object page, Object builder) {
    }
}
