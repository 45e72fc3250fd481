package download.cache

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate
import cn.zenrevik.unkeep.service.downloader.DownloadManager
import download.Downloader

/**
 * The audiobook kit's downloader: chapter files go through the engine's audiobook queue.
 */
object CacheDownloader : Downloader() {
    override fun addTask(music: Music, downType: DownloadProxy.DownType, quality: MusicQuality,
                         delegate: AIDLDownloadDelegate?, messageSource: Any?): Int {
        return DownloadManager.getInstance(DownloadProxy.DownGroup.CHANGTING)
            .addTask(music, downType, quality, delegate, messageSource)
    }

    override fun stopTask(taskId: Int) {
        DownloadManager.getInstance(DownloadProxy.DownGroup.CHANGTING).stopTask(taskId)
    }
}
