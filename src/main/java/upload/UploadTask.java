/*
 * A mutable upload request: the source path, the file type, extra parameters and the listener to
 * notify.
 */
package upload;

import java.util.HashMap;

public class UploadTask {
    public String fileType;
    public HashMap<String, String> extraParams;
    public String filePath;
    public UploadListener listener;
}
