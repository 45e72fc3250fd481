package app.crash;

import android.app.Application;

/**
 * Installs the crash-report set-up once the application delegate exists.
 */
public final class ChargeStartInfo {
    private ChargeStartInfo() {
    }

    public static void install(Application app, ChargeResultWithMusics crashHandler) {
        crashHandler.install(app);
    }
}
