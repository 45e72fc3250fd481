package app.freemode;

/**
 * The token of the ad-funded free mode that the free-mode requests carry.
 */
public final class FreeModeManager {
    public static String token = "";

    private FreeModeManager() {
    }
}
