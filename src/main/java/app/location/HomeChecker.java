package app.location;

/**
 * Whether the device is in the home region.
 */
public final class HomeChecker {
    private HomeChecker() {
    }

    public static boolean isAtHome() {
        return LocationManager.getInstance().isAtHome();
    }
}
