/*
 * Extracts each entry of a zip archive into a destination folder. Folder entries become
 * directories, and file entries are written from the open stream by FileUtils2.writeToFile. Every
 * entry must resolve inside the destination, or the unzip stops with an IOException. Entries
 * written before a rejected or failed one stay on disk.
 */
package cn.zenrevik.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip files (skin and sound-effect packages). */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Unpacks the zip into the folder, keeping its folders. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // A canonical path resolves ".." and symbolic links, so the containment check in the loop
        // compares real locations.
        String destPath = dest.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                String outPath = out.getCanonicalPath();
                // Adding the separator keeps a sibling such as "/data/skin2" from passing as
                // inside "/data/skin". An entry named "../x" resolves outside and throws.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (!FileUtils2.writeToFile(out, in, true)) {
                    throw new IOException("can't write " + out);
                }
            }
        }
    }
}
