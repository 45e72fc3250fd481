/*
 * Hands out a single shared VideoDownloadManager and calls init on every fetch, relying on init to
 * load only once.
 */
package app.video.download;

public class DownloadManagerProvider {
    private static final DownloadManager manager = new VideoDownloadManager();

    public static DownloadManager getManager() {
        manager.init();
        return manager;
    }
}
