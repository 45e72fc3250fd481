package app.crash;

import android.app.Application;

/**
 * The crash-report set-up that App.genCrashHandler returns and ChargeStartInfo installs.
 */
public interface ChargeResultWithMusics {
    void install(Application app);
}
