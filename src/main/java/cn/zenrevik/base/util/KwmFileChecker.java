package cn.zenrevik.base.util;

/** Whether a song file is in the app's encrypted "kwm" form (see {@link YeelionFileChecker}). */
public final class KwmFileChecker {

    private KwmFileChecker() {
    }

    public static boolean isKwmFile(String path) {
        return EncryptedFileChecker.isEncrypted(path);
    }
}
