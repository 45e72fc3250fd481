package download.cache

import cn.zenrevik.changtingkit.core.play.download.DownloadType
import cn.zenrevik.service.DownloadProxy
import download.Downloader
import java.io.File

/**
 * The audiobook kit's info files: chapter files keep their progress in DownloadFiles' format
 * (tingshu.album.chapter.br.progress.info), a user download apart from a cache fill.
 */
object CacheDownloader : Downloader {
    private fun typeOf(type: DownloadProxy.DownType?): DownloadType =
        if (type == DownloadProxy.DownType.SONG) DownloadType.Download else DownloadType.Cache

    override fun createFile(path: String?, type: DownloadProxy.DownType?, bitrate: Int): File =
        DownloadFiles.createInfoFile(path, typeOf(type), bitrate)

    override fun getBitrateFromFile(path: String?): Int = DownloadFiles.getInfoValue(path)

    override fun saveInfoFile(file: File?, downType: DownloadProxy.DownType?, bitrate: Int) {
        DownloadFiles.writeInfo(file, typeOf(downType), bitrate)
    }

    override fun findInfoFile(path: String?): File? = DownloadFiles.findInfoFile(path)

    override fun readInfoBitrate(file: File?): Int = DownloadFiles.readInfoValue(file)
}
