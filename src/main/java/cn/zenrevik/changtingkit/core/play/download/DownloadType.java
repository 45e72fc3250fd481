package cn.zenrevik.changtingkit.core.play.download;

/**
 * Why a chapter file is fetched: a user download, or the cache filled while listening.
 */
public enum DownloadType {
    Download,
    Cache
}
