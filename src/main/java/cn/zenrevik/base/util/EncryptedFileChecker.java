package cn.zenrevik.base.util;

/** Whether a song file is encrypted (it starts with the app's encryption header, see {@link YeelionFileChecker}). */
public final class EncryptedFileChecker {

    private EncryptedFileChecker() {
    }

    public static boolean isEncrypted(String path) {
        return FileUtils2.exists(path) && YeelionFileChecker.isYeelionFile(path);
    }

    /** An encrypted file in the song cache, which is fetched again rather than played. */
    public static boolean isLocalCacheRisk(String path) {
        return FileUtils2.isCacheFile(path) && isEncrypted(path);
    }
}
