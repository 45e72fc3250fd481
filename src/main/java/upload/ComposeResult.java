/*
 * Holds the output of compressFile: the file to zip and the zip path to upload.
 */
package upload;

import java.io.File;

public class ComposeResult {
    public File sourceFile;
    public String zipPath;
}
