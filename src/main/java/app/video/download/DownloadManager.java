package app.video.download;

/**
 * The video download queue as DownloadManagerProvider hands it out.
 */
public interface DownloadManager {
    /** Loads the stored tasks; later calls do nothing. */
    void init();

    /** The local file of a finished task, or null. */
    String getPlayUrl(VideoDownloadTask task);
}
