package crashsdk;

import android.util.Log;

/**
 * Writes the crash log to the system log.
 */
public class BaseCrashHandler implements CrashHandler {
    @Override
    public boolean handleLog(String type, String message, String stack) {
        Log.e("CrashHandler", type + ": " + message + "\n" + stack);
        return false;
    }
}
