/*
 * Prepares the WebView data directory on API 28 and above. When the app runs as more than one
 * process, each process gets its own directory through WebView.setDataDirectorySuffix. The method
 * then probes that directory's webview_data.lock file. If an exclusive lock can be taken, it is
 * released at once. If not, or if the probe throws, the file is deleted and recreated empty. Every
 * error is logged instead of thrown.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class WebViewUtils {
    /**
     * Creates the file only when del is true, that is after a successful delete, so a failed
     * delete leaves the existing file in place.
     */
    static private void createFileIfNeeded(File f, boolean del) {
        Log.i("WebViewUtils", "createFile d " + del);
        if (del) {
            try {
                if (!f.exists()) {
                    Log.i("WebViewUtils", "createFile s " + f.createNewFile());
                }
            } catch (Throwable e) {
                Log.e("WebViewUtils", "createFile error ", e);
            }
        }
    }

    public static void handleWebViewDir(Context context, String suffixInfo, boolean isSingleProgress) {
        Log.i("WebViewUtils", "handleWebViewDir " + suffixInfo);
        // setDataDirectorySuffix and Context.getDataDir need API 28.
        if (Build.VERSION.SDK_INT < 28)
            return;

        try {
            long w = SystemClock.elapsedRealtime();
            String suffix = "";
            if (!isSingleProgress) {
                // The platform requires this call before any WebView is used in the process. With
                // suffixInfo "remote", the probed file becomes
                // app_webview_remote/webview_data.lock under the data directory.
                WebView.setDataDirectorySuffix(suffixInfo);
                suffix = "_" + suffixInfo;
            }
            tryLockOrRecreateFile(context, suffix);
            Log.i("WebViewUtils", "handleWebViewDir cost ms " + (SystemClock.elapsedRealtime() - w));
        } catch (Throwable e) {
            Log.e("WebViewUtils", "handleWebViewDir error ", e);
        }
    }

    private static void tryLockOrRecreateFile(Context context, String suffix) {
        String path = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock";
        File f = new File(path);
        boolean fe = f.exists();
        Log.i("WebViewUtils", "tryLockOrRecreateFile p : " + path + " " + fe);
        if (fe) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                // tryLock returns null when another process holds the lock. If this process
                // already holds it, tryLock throws and the catch below handles it.
                FileLock lock = raf.getChannel().tryLock();
                if (lock != null) {
                    // The lock is only a probe, so it is released straight away.
                    lock.close();
                    Log.i("WebViewUtils", "tryLockOrRecreateFile tryLock.close");
                } else {
                    boolean del = f.delete();
                    createFileIfNeeded(f, del);
                }
            } catch (Throwable e) {
                Log.e("WebViewUtils", "tryLockOrRecreateFile error ", e);
                // Deletes only when the file still exists, then recreates it after a successful
                // delete.
                boolean del = f.exists() ? f.delete() : false;
                createFileIfNeeded(f, del);
            }
        }
    }
}
