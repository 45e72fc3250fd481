package logs;

import android.content.Context;

import cn.zenrevik.application.App;

import java.io.File;

/**
 * The app's log file (xlog, under files/xlog), which feedback uploads.
 */
public final class LogManager {
    private static LogManager instance;
    private final File logDir;

    private LogManager(Context context) {
        logDir = new File(context.getFilesDir(), "xlog");
        com.tencent.mars.xlog.Log.setLogDir(logDir);
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager(App.getApplication());
        }
        return instance;
    }

    public String getLogFilePath() {
        File file = com.tencent.mars.xlog.Log.getLogFile();
        return file == null ? new File(logDir, "kwlog.xlog").getPath() : file.getPath();
    }

    /**
     * The log sits in the app's own files, so no permission is needed: the upload is prepared,
     * then started.
     */
    public void requestPermission(Runnable onPrepare, Runnable onGranted) {
        if (onPrepare != null) {
            onPrepare.run();
        }
        if (onGranted != null) {
            onGranted.run();
        }
    }
}
