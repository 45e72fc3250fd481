package sdk;

/**
 * How the app is run: 0 as the app itself, 1 as an SDK inside a host app.
 */
public final class SdkConfig {
    public static int mode = 0;

    private SdkConfig() {
    }
}
