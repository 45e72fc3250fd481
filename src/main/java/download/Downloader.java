package download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import threading.ThreadMessageHandler;

/**
 * A file downloader of the engine. The download thread is set once by MainService.
 */
public abstract class Downloader {
    private static ThreadMessageHandler downloadHandler;

    public static synchronized void setHandler(ThreadMessageHandler handler) {
        downloadHandler = handler;
    }

    public static synchronized ThreadMessageHandler getHandler() {
        if (downloadHandler == null) {
            downloadHandler = new ThreadMessageHandler("Downloader");
        }
        return downloadHandler;
    }

    /**
     * @return the task id that the delegate's callbacks carry
     */
    public abstract int addTask(Music music, DownloadProxy.DownType downType, MusicQuality quality,
                                AIDLDownloadDelegate delegate, Object messageSource);

    public abstract void stopTask(int taskId);
}
