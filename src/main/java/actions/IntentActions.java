package actions;

/**
 * The external actions that open a page of the app directly, without the splash delay.
 */
public final class IntentActions {
    public static final String PLAY_MUSIC = "cn.zenrevik.kwmusicauto.action.PLAY_MUSIC";
    public static final String SEARCH_MUSIC = "cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC";
    public static final String PLAY_ALL_VIP_MUSIC = "cn.zenrevik.kwmusicauto.action.vip.PLAY_ALL_MUSIC";
    public static final String PAGE_OPERATION = "cn.zenrevik.kwmusicauto.action.PAGE_OPERATION";

    private IntentActions() {
    }

    public static boolean isDirectAction(String action) {
        return PLAY_MUSIC.equals(action) || SEARCH_MUSIC.equals(action)
                || PLAY_ALL_VIP_MUSIC.equals(action) || PAGE_OPERATION.equals(action);
    }
}
