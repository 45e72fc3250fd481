package download;

import cn.zenrevik.service.DownloadProxy;
import threading.ThreadMessageHandler;

import java.io.File;

/**
 * Keeps the info file beside a cached or downloaded file (its bitrate or size). DownloadRouter
 * picks one per source: the engine's default, or the one a customizer supplies. The download
 * thread is set once by MainService.
 */
public interface Downloader {

    File createFile(String path, DownloadProxy.DownType type, int bitrate);

    int getBitrateFromFile(String path);

    void saveInfoFile(File file, DownloadProxy.DownType downType, int bitrate);

    File findInfoFile(String path);

    int readInfoBitrate(File file);

    static void setHandler(ThreadMessageHandler handler) {
        synchronized (Holder.class) {
            Holder.handler = handler;
        }
    }

    static ThreadMessageHandler getHandler() {
        synchronized (Holder.class) {
            if (Holder.handler == null) {
                Holder.handler = new ThreadMessageHandler("Downloader");
            }
            return Holder.handler;
        }
    }

    /** The download thread that setHandler keeps. */
    final class Holder {
        private static ThreadMessageHandler handler;
    }
}
