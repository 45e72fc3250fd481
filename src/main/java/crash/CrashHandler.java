package crash;

import android.app.Application;

/**
 * The crash-report set-up that KwApp.genCrashHandler hands to the app: install() catches the
 * app's uncaught exceptions from then on.
 */
public abstract class CrashHandler implements app.crash.ChargeResultWithMusics {

    public abstract void install(Application app);
}
