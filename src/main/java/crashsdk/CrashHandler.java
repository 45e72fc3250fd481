package crashsdk;

/**
 * Receives each crash log before it is saved. true means the log was handled here.
 */
public interface CrashHandler {
    boolean handleLog(String type, String message, String stack);
}
