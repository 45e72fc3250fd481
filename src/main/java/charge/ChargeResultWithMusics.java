package charge;

/**
 * The app id and client IP that the logs report.
 */
public final class ChargeResultWithMusics {
    public static String appId = "";
    public static String ip = "";

    private ChargeResultWithMusics() {
    }
}
