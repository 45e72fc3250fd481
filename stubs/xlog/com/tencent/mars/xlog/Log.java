// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog, not served by any registry): the log
// calls KwLog makes. Lines are appended, with time and level, to kwlog.xlog in the directory set
// by setLogDir (logs.LogManager sets it to the app's files/xlog); before that they are dropped.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log {
    private static volatile File logFile;

    private Log() {
    }

    public static void setLogDir(File dir) {
        dir.mkdirs();
        logFile = new File(dir, "kwlog.xlog");
    }

    public static File getLogFile() {
        return logFile;
    }

    private static synchronized void write(String level, String tag, String msg) {
        File file = logFile;
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // a log line that can't be written is dropped
        }
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg);
    }
}
