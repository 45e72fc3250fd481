package app.command;

/**
 * Download settings of the shell; nothing is configured by default.
 */
public interface DownloadManager {

    static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final DownloadManager INSTANCE = new DownloadManager() {
        };
    }
}
