package crash;

import app.crash.ChargeResultWithMusics;

/**
 * The crash-report set-up that KwApp.genCrashHandler hands to the app: init(app) (through
 * app.crash.ChargeStartInfo.install) catches the app's uncaught exceptions from then on.
 */
public abstract class CrashHandler implements ChargeResultWithMusics {
}
