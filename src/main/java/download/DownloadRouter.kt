package download

import cn.zenrevik.service.DownloadProxy.DownType
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import customizer.CustomizerHolder
import java.io.File

/**
 * 下载缓存路由，按下载类型选择下载器实现<br />
 * 类型 5 优先使用定制器提供的下载器，否则使用默认下载器
 */
object DownloadRouter {

    /**
     * 使用默认的下载器
     */
    private val defaultDownloader = object : Downloader {
        // Each method forwards its arguments unchanged to DownloadCacheManager.
        override fun createFile(path: String?, type: DownType, bitrate: Int): File =
            DownloadCacheManager.createInfoFile(path, type, bitrate)

        override fun getBitrateFromFile(path: String?): Int =
            DownloadCacheManager.getBitrateFromFile(path)

        override fun saveInfoFile(file: File?, downType: DownType, bitrate: Int) {
            DownloadCacheManager.saveInfoFile(file, downType, bitrate)
        }

        override fun findInfoFile(path: String?): File? = DownloadCacheManager.findInfoFile(path)

        override fun readInfoBitrate(file: File?): Int  = DownloadCacheManager.readInfoBitrate(file)
    }

    /**
     * Only kind 5 consults the customizer, and it is asked again on every call. Every other kind,
     * and a null answer for kind 5, falls back to the default downloader.
     */
    private fun selectDownloader(kind: Int): Downloader {
        // 类型 5 时先询问定制器，没有提供则回退到默认下载器
        return (if (kind == 5) {
            CustomizerHolder.instance.getDownloader()
        } else {
            null
        }) ?: defaultDownloader
    }

    /**
     * 创建下载信息文件
     *
     * @param kind    下载器类型
     * @param path    下载路径
     * @param type    下载类型
     * @param bitrate 音质
     * @return 返回创建的文件
     */
    fun createFile(kind: Int, path: String?, type: DownType, bitrate: Int): File {
        return selectDownloader(kind).createFile(path, type, bitrate)
    }

    /**
     * 获取下载信息文件
     *
     * @param kind 下载器类型
     * @param path 歌曲缓存路径
     * @return 文件
     */
    fun getFile(kind: Int, path: String?): File? {
        return selectDownloader(kind).findInfoFile(path)
    }

    /**
     * 读取信息文件中记录的音质
     *
     * @param kind 下载器类型
     * @param file 缓存的文件
     * @return bitrate 音质
     */
    fun getDownloadStatus(kind: Int, file: File?): Int {
        // The value is the bitrate read from the info file, not a status code.
        return selectDownloader(kind).readInfoBitrate(file)
    }

    /**
     * 根据缓存路径获取音质
     *
     * @param kind 下载器类型
     * @param file 歌曲的缓存路径
     */
    fun getDownloadedSize(kind: Int, file: String?): Int {
        // The value is the bitrate that getBitrateFromFile derives from the path, not a byte
        // count.
        return selectDownloader(kind).getBitrateFromFile(file)
    }

    /**
     * 保存信息文件
     *
     * @param kind    下载器类型
     * @param file    歌曲缓存的位置
     * @param type    下载类型
     * @param bitrate 音质
     */
    fun saveInfoFile(kind: Int, file: File?, type: DownType, bitrate: Int) {
        selectDownloader(kind).saveInfoFile(file, type, bitrate)
    }
}
