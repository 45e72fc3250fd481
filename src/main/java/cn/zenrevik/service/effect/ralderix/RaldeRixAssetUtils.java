/*
 * Copies one asset file to a path, or unpacks a zip asset into a directory, both by streaming
 * through the copy helper with an 8 KB buffer. Each method returns true on success; any
 * IOException is logged with the asset path and turns into false.
 */
package cn.zenrevik.service.effect.ralderix;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cn.zenrevik.base.log.KwLog;

/**
 * Copies and unpacks the super sound resources that ship in the app's assets. A missing asset is
 * logged and leaves nothing behind.
 */
public final class RaldeRixAssetUtils {
    private RaldeRixAssetUtils() {
    }

    /**
     * Returns false when the asset can't be opened or written; the destination file is then
     * deleted, which runs after try-with-resources has closed both streams.
     */
    public static boolean copyAssetFile(Context context, String assetPath, String destPath) {
        File dest = new File(destPath);
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            KwLog.logWarn("RaldeRixAssetUtils", "copy " + assetPath + ": " + e.getMessage());
            dest.delete();
            return false;
        }
    }

    public static boolean unzipAssetFile(Context context, String assetPath, String outDir) {
        File dir = new File(outDir);
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetPath))) {
            // The trailing separator makes the prefix test exact: with outDir /data/res, an entry
            // resolving to /data/resX/a, or via "../a" to /data/a, fails it and is skipped without
            // writing.
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Creates any parent directories the entry needs, including outDir itself when
                    // it doesn't exist yet.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // Reading a ZipInputStream stops at the end of the current entry, so this
                        // copies one file; only out is closed here, leaving zip open for the next
                        // entry.
                        copy(zip, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            KwLog.logWarn("RaldeRixAssetUtils", "unzip " + assetPath + ": " + e.getMessage());
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
