/*
 * Picks the file a Music item should play from before playback. If its current path is unusable,
 * the code searches the finished-download list and the play cache for a file that the user's
 * entitlements allow. The entitlement flags are read once at the start and shared by both
 * searches: login state, VIP state, whether the rid was bought, the ZenraTroManager check, and the
 * caller's hasFreeTime. Each search yields one candidate path. A fixed precedence then writes one
 * of them, or the old path, back into music.filePath. The passed Music is changed in place and
 * nothing is returned.
 */
package app.play

import android.text.TextUtils
import app.charge.ConsumptionQueryUtil
import app.manager.ServiceHub
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.QualitySettings
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager

/**
 * Implements PlayCheckStrategy; callers use checkLocalFile only for its side effect on the Music
 * they pass in.
 */
class PrefetchChecker : PlayCheckStrategy {
    private val tag = "CheckPathPrefetch"

    fun getTag(): String {
        return tag
    }

    /**
     * hasFreeTime lets an otherwise unentitled user take downloads or full caches whose quality
     * ordinal is at most HIGHQUALITY, and makes trial caches be skipped as for VIP users. A null
     * music returns at once with no change.
     */
    override fun checkLocalFile(music: Music?, hasFreeTime: Boolean) {
        if (music == null) {
            return
        }
        KwLog.logInfo(tag, "prefetch -> checkLocalFile -> filepath:" + music!!.filePath)
        // Kept before filePath is cleared so it can serve as the last fallback when neither search
        // finds anything.
        var filepath = music!!.filePath
        // Used for ordinary qualities and for trial skipping; the ZPLY, ZPGA501 and DB branches
        // test isVipUser2 instead.
        val isVipUser = UserInfoHelper.isLoggingIn()
        UserInfoHelper.isLoginSession()
        val isVipUser2 = UserInfoHelper.isVip()
        // Purchase and ZenraTroManager results are looked up once by rid and reused for every
        // candidate file in both searches.
        val hasBuy = ConsumptionQueryUtil.getInstance().isConsumed(music!!.rid)
        val isLimited = ZenraTroManager.isZenraTro(music)
        val useQuality = QualitySettings.getPlayQuality()
        KwLog.logInfo(tag, "prefetch -> checkLocalFile -> isVipUser:" + isVipUser + ",hasBuy:" + hasBuy + ",useQuality:" + useQuality + ",isLimited:" + isLimited)
        // An existing plain local file is played as it is
        if (TextUtils.isEmpty(filepath) || !FileUtils2.isExist(filepath) || FileUtils2.isTrialFile(filepath) || FileUtils2.isCacheFile(filepath) || FileUtils2.isTempFile(filepath)) {
            // Cleared so that a path is only set again by the precedence step below; a trial,
            // cache or temp path the Music started with survives only if that step writes it back.
            music!!.filePath = ""
            var cacheFile = ""
            var downloadFile = ""
            // Items with rid 0 or below skip both searches and go straight to the fallback.
            if (music!!.rid > 0) {
                val downloadList = ServiceHub.getListMgr().getMusicListByName("download.finish")
                if (downloadList != null && !downloadList.isEmpty()) {
                    try {
                        // Only the finished-download entry matching this music is considered; its
                        // quality comes from the bitrate DownloadCacheManager records for the rid,
                        // not from the file path.
                        val position = downloadList.indexOfMusic(music)
                        if (position < 0) {
                            KwLog.logInfo(tag, "playProcess -> checkLocalFile ->  不在下载列表")
                        } else {
                            val downloadMusic = downloadList.getMusic(position)

                            val downloadBitrate = DownloadCacheManager.getDownloadMusicBitrate(music!!.rid)
                            val downloadquality = QualitySettings.bitrateToQuality(downloadBitrate)
                            // A missing file or a bitrate that maps to no quality leaves
                            // downloadFile empty without any log.
                            if (FileUtils2.isExist(downloadMusic.filePath) && downloadquality != null) {
                                if (downloadquality === MusicQuality.ZPLY || downloadquality === MusicQuality.ZPGA501) {
                                    if (isVipUser2 || hasBuy || isLimited) {
                                        downloadFile = downloadMusic.filePath
                                        KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music!!.rid + ",name" + music!!.name + ",downloadFile" + downloadFile)
                                    } else {
                                        KwLog.logInfo(tag, "prefetch -> checkLocalFile -> 无权限 至臻下载路径 不赋值")
                                    }
                                } else if (downloadquality === MusicQuality.DB) {
                                    if (isVipUser2 || hasBuy || isLimited) {
                                        downloadFile = downloadMusic.filePath
                                        KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  有权限 杜比下载路径 rid:" + music!!.rid + ",name" + music!!.name + ",downloadFile" + downloadFile)
                                    } else {
                                        KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  无权限 杜比下载路径 不赋值")
                                    }
                                } else {
                                    // For qualities other than ZPLY, ZPGA501 and DB, a quality
                                    // that music.isFreeQuality accepts is enough even without
                                    // login or purchase.
                                    if (isVipUser || hasBuy || music!!.isFreeQuality(downloadquality) || isLimited) {
                                        downloadFile = downloadMusic.filePath
                                        KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  存在下载路径 rid:" + music!!.rid + ",name" + music!!.name + ",downloadFile" + downloadFile)
                                    } else {
                                        // The ordinal comparison relies on MusicQuality's
                                        // declaration order, so reordering that enum changes which
                                        // downloads free-time users get.
                                        if (hasFreeTime && downloadquality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                            downloadFile = downloadMusic.filePath
                                            KwLog.logInfo(tag, "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: $downloadBitrate downloadquality$downloadquality downloadFile: $downloadFile")
                                        } else {
                                            downloadFile = ""
                                            KwLog.logInfo(tag, "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downloadBitrate downloadquality$downloadquality downloadFile: $downloadFile")
                                        }
                                        KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downloadBitrate downloadquality$downloadquality downloadFile: " + downloadMusic.filePath)
                                    }
                                }
                            }
                        }

                    } catch (e: Exception) {
                        // Any exception from the list lookup is logged and swallowed; downloadFile
                        // keeps whatever it had, and the cache search still runs.
                        KwLog.logError(tag, "prefetch m:checkLocalFile " + e.message)
                    }
                } else {
                    KwLog.logInfo(tag, "playProcess -> checkLocalFile ->  下载列表为空")
                }
            }
            if (music!!.rid > 0) {
                val playCacheList = DownloadCacheManager.getPlayCacheMusics(music!!.rid)
                var playCacheFile = ""
                // Entries are scanned in the order getPlayCacheMusics returns them; most branches
                // stop at the first acceptable file.
                if (playCacheList.size > 0) {
                    for (playCache in playCacheList) {
                        // Trial files are handled apart from quality. Logged-in,
                        // ZenraTroManager-matched or free-time users skip them. Everyone else
                        // takes the first one with trial bounds and copies those bounds onto the
                        // music.
                        if (FileUtils2.isTrialFile(playCache.filePath)) {
                            if (isVipUser || isLimited || hasFreeTime) {
                                KwLog.logInfo(tag, "prefetch -> checkLocalFile -> vip 试听 不赋值")
                                continue
                            }
                            // A trial cache with both bounds 0 is deleted and ends the whole scan,
                            // so later entries are not examined even if usable.
                            if (playCache.trialStart == 0 && playCache.trialEnd == 0) {
                                DownloadCacheManager.deleteCacheFile(playCache.filePath)
                                KwLog.logInfo(tag, "prefetch -> checkLocalFile -> 非vip 试听起止时间不正确")
                                break
                            }
                            playCacheFile = playCache.filePath
                            music!!.trialStart = playCache.trialStart
                            music!!.trialEnd = playCache.trialEnd
                            KwLog.logInfo(tag, "prefetch -> checkLocalFile -> 非vip 试听 缓存file:$playCacheFile")
                            break
                        } else {
                            val playCachebitrate = DownloadCacheManager.parseBitrateFromPath(playCache.filePath)
                            val playCachequality = QualitySettings.bitrateToQuality(playCachebitrate)
                            // ZPLY, ZPGA501 and DB caches need VIP, purchase or the
                            // ZenraTroManager check; without these the loop moves on to the next
                            // entry.
                            if (playCachequality != null && (playCachequality === MusicQuality.ZPLY || playCachequality === MusicQuality.ZPGA501)) {
                                if (isVipUser2 || hasBuy || isLimited) {
                                    playCacheFile = playCache.filePath
                                    KwLog.logInfo(tag, "prefetch -> checkLocalFile ->    超会 至臻音质 缓存$playCacheFile")
                                    break
                                }
                                KwLog.logInfo(tag, "prefetch -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值")
                            } else if (playCachequality != null && playCachequality === MusicQuality.DB) {
                                if (isVipUser2 || hasBuy || isLimited) {
                                    playCacheFile = playCache.filePath
                                    KwLog.logInfo(tag, "prefetch -> checkLocalFile ->    超会/车载 杜比音质 缓存$playCacheFile")
                                    break
                                }
                                KwLog.logInfo(tag, "prefetch -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值")
                            } else {
                                if ((isVipUser || hasBuy || isLimited) && playCachequality != null) {
                                    playCacheFile = playCache.filePath
                                    KwLog.logInfo(tag, "prefetch -> checkLocalFile -> 会员 非至臻音质 缓存$playCacheFile")
                                    break
                                } else if (playCachequality != null && music!!.isFreeQuality(playCachequality)) {
                                    // Free quality is taken but the search goes on
                                    playCacheFile = playCache.filePath
                                    KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  非vip 非试听缓存免费$playCacheFile")
                                } else if (hasFreeTime && playCachequality != null && playCachequality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                    // Free time accepts cached qualities up to HIGHQUALITY by the
                                    // same ordinal rule as downloads, and stops the scan.
                                    KwLog.logInfo(tag, "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品")
                                    playCacheFile = playCache.filePath
                                    break
                                } else {
                                    KwLog.logInfo(tag, "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值")
                                }
                            }
                            KwLog.logInfo(tag, "prefetch -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate")
                            // Reached for each non-trial entry that did not break out. With a
                            // parsed bitrate below 24, for example 16, the file is deleted and
                            // playCacheFile is reset to empty, even if an earlier entry's
                            // free-quality path had been stored there.
                            if (playCachebitrate < 24) {
                                FileUtils2.deleteFile(playCache.filePath)
                                KwLog.logInfo(tag, "prefetch -> checkLocalFile -> 小于24的码率文件删除")
                                playCacheFile = ""
                            }
                        }
                    }
                }
                // Files ending in .dat are never used as the cache candidate, and a candidate
                // whose file no longer exists is dropped here.
                if (FileUtils2.isExist(playCacheFile) && !playCacheFile.endsWith(".dat")) {
                    KwLog.logInfo(tag, "prefetch -> checkLocalFile ->  after 查找播放缓存 name:" + music!!.name + ",rid:" + music!!.rid + "，filepath:" + music!!.filePath)
                    cacheFile = playCacheFile
                }
            }
            // A trial cache wins over a download; otherwise the download wins over a full cache
            if (!TextUtils.isEmpty(cacheFile) && !TextUtils.isEmpty(downloadFile)) {
                // Example: a user with a free-quality download, but no VIP, free time or
                // ZenraTroManager match, who also has a trial cache gets the trial cache path.
                if (FileUtils2.isTrialFile(cacheFile)) {
                    music!!.filePath = cacheFile
                } else {
                    music!!.filePath = downloadFile
                }
            } else if (!TextUtils.isEmpty(cacheFile)) {
                music!!.filePath = cacheFile
            } else if (!TextUtils.isEmpty(downloadFile)) {
                music!!.filePath = downloadFile
            } else if (!TextUtils.isEmpty(filepath)) {
                music!!.filePath = filepath
            }
            // This method uses the result only for logging.
            var exist = MainService.getDownloadProxy().syncCheckHasLocalFile(music, MusicQuality.AUTO)
            if (exist) {
                KwLog.logInfo(tag, "prefetch -> checkLocalFile -> syncCheckHasLocalFile exists:$exist,quality:" + music + ".downQuality")
            }
        } else {
            // A non-empty path that exists and is none of trial, cache or temp is left unchanged.
            KwLog.logInfo(tag, "prefetch -> checkLocalFile -> return by local music")
        }
    }
}
