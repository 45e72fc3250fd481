package cn.zenrevik.base.util;

import android.content.Context;

import java.io.File;

import cn.zenrevik.application.App;

/**
 * The app's folders, by number, under its storage root (the app's external files folder, or its
 * internal one when there is none). Each path ends with '/', and the folder is made when asked for.
 */
public final class PathUtils {

    private static final String[] DIRS = new String[40];

    static {
        DIRS[0] = "";
        DIRS[2] = "download";
        DIRS[3] = "cache";
        DIRS[4] = "lyrics";
        DIRS[6] = "pictures";
        DIRS[7] = "music_cache";
        DIRS[8] = "crash";
        DIRS[10] = "audio_effect";
        DIRS[11] = "act_log";
        DIRS[12] = "log";
        DIRS[13] = "skin";
        DIRS[14] = "temp";
        DIRS[16] = "data";
        DIRS[17] = "web_cache";
        DIRS[22] = "raldrix";
        DIRS[26] = "sound_scene";
        DIRS[29] = "xlog";
        DIRS[30] = "xlog_cache";
        DIRS[31] = "splash";
        DIRS[34] = "strong_login";
        DIRS[35] = "apk";
        DIRS[36] = "raldrix_temp";
    }

    private PathUtils() {
    }

    private static File root() {
        Context c = App.getApplication();
        File ext = c.getExternalFilesDir(null);
        return ext != null ? ext : c.getFilesDir();
    }

    /** The folder of the number, made when missing, ending with '/'. */
    public static String getDir(int type) {
        String name = type >= 0 && type < DIRS.length && DIRS[type] != null ? DIRS[type] : "dir" + type;
        File dir = name.isEmpty() ? root() : new File(root(), name);
        DirUtils.ensureDir(dir.getAbsolutePath());
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDirPath(int type) { return getDir(type); }
    public static String getDirectory(int type) { return getDir(type); }
    public static String getPath(int type) { return getDir(type); }
    public static String getStoragePath(int type) { return getDir(type); }
    public static String getRootPath(int type) { return getDir(type); }

    /** Deletes what the folder holds, keeping the folder. */
    public static void clearDir(int type) {
        File[] files = new File(getDir(type)).listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils2.delete(f.getAbsolutePath());
            }
        }
    }

    /** Bytes of the files in the folder whose names end with the extension. */
    public static long getFileSize(int type, String ext) {
        long size = 0;
        File[] files = new File(getDir(type)).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(ext)) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /** Deletes the log files (the log, action log and xlog folders). */
    public static void clearLogFiles() {
        clearDir(11);
        clearDir(12);
        clearDir(29);
        clearDir(30);
    }
}
