package debug;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;

/**
 * Debug switches: the log level (KwLog's bits of shown levels, 0 none, 31 all), logcat output,
 * and whether songs are logged in full.
 */
public final class MusicDebugUtil {

    private static volatile boolean debugEnabled;

    private MusicDebugUtil() {
    }

    public static void setLogLevel(int level) {
        KwLog.setShowType(level);
    }

    public static int getLogLevel() {
        return KwLog.getShowType();
    }

    public static void setLogcatEnabled(boolean enabled) {
        KwLog.enableAndroidLog = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** The song for a log line: in full when debugging, else its id and name. */
    public static String toDebugString(Music music) {
        if (music == null) {
            return "null";
        }
        return debugEnabled ? music.toDebugString() : music.rid + " " + music.name;
    }
}
