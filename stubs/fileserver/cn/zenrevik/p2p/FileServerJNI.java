/*
 * Stand-in for cn.zenrevik.p2p.FileServerJNI, the JNI entry of the app's own native file server
 * library (FileServerJNI, not available). The library serves cached and downloading song files
 * to the player by URL and encrypts/decrypts cache files. Here the player reads the files
 * directly: getUrl gives the file's path, and cache files are stored as they are (Encrypt and
 * Decrypt copy).
 */
package cn.zenrevik.p2p;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileServerJNI {
    private static final Pattern RID = Pattern.compile("_(\\d+)");
    private static final Map<String, long[]> files = new HashMap<>();

    private FileServerJNI() {
    }

    public static synchronized void init(int port) {
        files.clear();
    }

    /** Serves path; length and bytes present so far are kept for updateFile. */
    public static synchronized void setFile(String path, String fileName, long totalLen, long currentLen,
                                            String key, String extra, int type) {
        files.put(path, new long[]{totalLen, currentLen});
    }

    public static synchronized void updateFile(String path, long currentLen) {
        long[] info = files.get(path);
        if (info != null) {
            info[1] = currentLen;
        }
    }

    public static synchronized void delFile(String path) {
        files.remove(path);
    }

    public static String getUrl(String path) {
        return path;
    }

    /** The audio format from the file name (cache_<rid>.<bitrate>.<format>[.song]). */
    public static String getFormat(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        if (name.endsWith(".song")) {
            name = name.substring(0, name.length() - 5);
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    public static long getRid(String path) {
        if (path == null) {
            return 0;
        }
        Matcher m = RID.matcher(new File(path).getName());
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    /** Version of the cache file's container: files here carry none. */
    public static int getKwPocoVersion(String path) {
        return 0;
    }

    public static boolean Encrypt(String path, String target, long rid, int uid, String sid, String ridText,
                                  int flag, int quality) {
        return copy(path, target);
    }

    public static boolean Decrypt(String path, String target) {
        return copy(path, target);
    }

    private static boolean copy(String from, String to) {
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
