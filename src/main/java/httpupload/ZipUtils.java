/*
 * Compresses one file into a zip beside it that holds a single entry named after the file; e.g.
 * /logs/a.txt becomes /logs/a.txt.zip with entry a.txt, overwriting any file already at that path.
 */
package httpupload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips one file to the same path with ".zip" appended.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static File zip(File source) throws IOException {
        File zip = new File(source.getPath() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             FileInputStream in = new FileInputStream(source)) {
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The entry is closed before the stream, whose close writes the zip's directory.
            out.closeEntry();
        }
        return zip;
    }
}
