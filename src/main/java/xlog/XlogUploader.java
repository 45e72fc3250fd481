package xlog;

/**
 * Whether a log upload is running anywhere in the app, so that only one runs at a time.
 */
public final class XlogUploader {
    public static final XlogUploader INSTANCE = new XlogUploader();
    private volatile boolean uploading;

    private XlogUploader() {
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
