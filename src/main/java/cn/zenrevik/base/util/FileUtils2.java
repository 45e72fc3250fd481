package cn.zenrevik.base.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * File helpers. The song cache (PathUtils folder 7) holds "cache_&lt;rid&gt;.&lt;bitrate&gt;.&lt;format&gt;.song"
 * (and "try_cache_..." for trial clips); a download is fetched as "&lt;rid&gt;...song" and then moved
 * to the download folder (2); ".info" files describe them.
 */
public final class FileUtils2 {

    /** Space kept free on the storage, in MB. */
    private static final int MIN_FREE_SPACE_MB = 100;

    private FileUtils2() {
    }

    // ---- existence

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isExist(String path) { return exists(path); }
    public static boolean isFileExist(String path) { return exists(path); }
    public static boolean isFileExists(String path) { return exists(path); }
    public static boolean fileExists(String path) { return exists(path); }
    public static boolean isPathExist(String path) { return exists(path); }
    public static boolean isValidPath(String path) { return exists(path); }

    /** An existing file with content. */
    public static boolean isValidFile(String path) {
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean isFileValid(String path) { return isValidFile(path); }

    public static boolean isInvalidFile(String path) {
        return !isValidFile(path);
    }

    /** A file that this app may not read. */
    public static boolean isRestrictedFile(String path) {
        return exists(path) && !new File(path).canRead();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    // ---- kinds of song files

    private static String name(String path) {
        return path == null ? "" : new File(path).getName();
    }

    public static boolean isCacheFile(String path) {
        String n = name(path);
        return (n.startsWith("cache_") || n.startsWith("try_cache_")) && n.endsWith(".song");
    }

    public static boolean isCacheFileName(String path) { return isCacheFile(path); }

    public static boolean isTrialFile(String path) {
        return name(path).startsWith("try_cache_");
    }

    public static boolean isCacheDirPath(String path) {
        return path != null && path.startsWith(PathUtils.getDir(7));
    }

    public static boolean isDownloadFile(String path) {
        return path != null && path.startsWith(PathUtils.getDir(2));
    }

    public static boolean isDownloadFilePath(String path) { return isDownloadFile(path); }

    /** A download still being fetched, or another temporary file. */
    public static boolean isTempFile(String path) {
        String n = name(path);
        return (n.endsWith(".song") && !isCacheFile(path)) || n.endsWith(".tmp") || n.endsWith(".temp");
    }

    public static boolean isUnfinishedFile(String path) { return isTempFile(path); }

    /** A finished, non-empty song file. */
    public static boolean isFileComplete(String path) {
        return isValidFile(path) && !isTempFile(path);
    }

    /** A song file in the app's own encrypted format. */
    public static boolean isEncryptedFile(String path) {
        return EncryptedFileChecker.isEncrypted(path);
    }

    public static boolean isInfoNameValid(String path) {
        return name(path).endsWith(".info");
    }

    // ---- names

    public static String getFileName(String path) {
        return name(path);
    }

    public static String getDirPath(String path) {
        return getParentPath(path);
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent + File.separator;
    }

    /** The extension without the dot, lower case; "" when none. */
    public static String getFileExt(String path) {
        String n = name(path);
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1).toLowerCase();
    }

    public static String getExtension(String path) { return getFileExt(path); }
    public static String getFileExtension(String path) { return getFileExt(stripQuery(path)); }

    public static String removeExt(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(0, dot) : path;
    }

    public static String removeExtension(String path) { return removeExt(path); }

    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public static String getFileNameFromUrl(String url) {
        String path = stripQuery(url);
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name with the characters that file systems refuse replaced by '_'. */
    public static String toValidFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
    }

    public static String getSafeName(String path) { return toValidFileName(name(path)); }

    /** The path of a downloaded or cached song, when the file is there; else null. */
    public static String getPath(String path) {
        return exists(path) ? path : null;
    }

    // ---- listing

    /** The files of the folder whose names begin with a match of the pattern; null when none does. */
    public static File[] findFiles(String dir, String regex) {
        File[] files = listFiles(dir, regex, null);
        return files.length == 0 ? null : files;
    }

    public static File[] listFiles(String dir, String regex, Comparator<File> order) {
        if (dir == null) {
            return new File[0];
        }
        final Pattern p = Pattern.compile(regex);
        File[] files = new File(dir).listFiles(f -> f.isFile() && p.matcher(f.getName()).lookingAt());
        if (files == null) {
            return new File[0];
        }
        if (order != null) {
            Arrays.sort(files, order);
        }
        return files;
    }

    /** The folders in the folder. */
    public static List<File> listDirs(String dir) {
        List<File> dirs = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles(File::isDirectory);
        if (files != null) {
            dirs.addAll(Arrays.asList(files));
        }
        return dirs;
    }

    // ---- sizes and space

    /** Bytes of the file, or of all files under the folder. */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : getDirSize(new File(path));
    }

    /** Bytes under the path; with {@code recursive} false only the files directly in it count. */
    public static long getFileSize(String path, boolean recursive) {
        if (recursive || path == null) {
            return getFileSize(path);
        }
        long size = 0;
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /** Free bytes on the app's storage. */
    public static long getAvailableSize() {
        StatFs fs = new StatFs(PathUtils.getDir(0));
        return fs.getAvailableBytes();
    }

    public static int getMinFreeSpaceMb() {
        return MIN_FREE_SPACE_MB;
    }

    /** Space reserved for the app on its own storage, in MB; 0 when the storage is shared. */
    public static int getIsolatedStorageSizeMb() {
        return 0;
    }

    public static boolean hasEnoughStorage() {
        return getAvailableSize() > MIN_FREE_SPACE_MB * 1024L * 1024L;
    }

    /** The storage (root folder) that holds the path: the first folder below "/storage" or "/mnt". */
    public static String getStorageRoot(String path) {
        if (path == null) {
            return null;
        }
        String[] parts = path.split("/");
        return parts.length > 2 ? "/" + parts[1] + "/" + parts[2] : path;
    }

    public static boolean isInStorage(String storageRoot, String path) {
        return storageRoot != null && path != null && path.startsWith(storageRoot);
    }

    // ---- changes

    public static boolean mkdirs(String dir) {
        return DirUtils.ensureDir(dir);
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(path);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        return f.delete() || !f.exists();
    }

    public static boolean deleteDir(String path) { return delete(path); }

    public static boolean renameFile(String oldPath, String newPath) {
        return oldPath != null && newPath != null && new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean renameFile(File file, String newPath) {
        return file != null && renameFile(file.getAbsolutePath(), newPath);
    }

    public static boolean copyFile(String from, String to, boolean overwrite) {
        File dst = new File(to);
        if (!exists(from) || (dst.exists() && !overwrite)) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            return writeToFile(dst, in, overwrite);
        } catch (IOException e) {
            return false;
        }
    }

    /** Renames the file, or copies and deletes it when a rename can't (another storage). */
    public static boolean moveFile(String from, String to, boolean overwrite) {
        if (overwrite) {
            new File(to).delete();
        } else if (new File(to).exists()) {
            return false;
        }
        return renameFile(from, to) || (copyFile(from, to, overwrite) && delete(from));
    }

    /** Writes the stream to the file (replacing it when {@code overwrite}); the stream is not closed. */
    public static boolean writeToFile(File file, InputStream in, boolean overwrite) {
        if (file.exists() && !overwrite) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeText(String path, String text) {
        return writeToFile(new File(path), new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true);
    }

    public static String readText(String path) {
        if (!exists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether the file's MD5 is the given one (hex, any case). */
    public static boolean checkMd5(File file, String md5) {
        if (file == null || !file.isFile() || md5 == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
