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
 * Picks the file to play for a music from its own local file, the finished downloads
 * and the play cache, depending on what the user is allowed to play.
 */
class LocalFirstPlayChecker : PlayCheckStrategy {
    /**
     * Tag passed to every KwLog call in this class, so all log lines of one play check can be
     * filtered together.
     */
    val logTag = "CheckLocalLocalFirst"

    /**
     * Writes its decision into music instead of returning one: filePath becomes the chosen file,
     * and for a download or cache pick the quality too (plus startTime and endTime for a trial
     * cache). A null music is ignored. hasFreeTime unlocks downloads and caches up to HIGHQUALITY
     * and makes trial caches be skipped.
     */
    override fun checkLocalFile(music: Music?, hasFreeTime: Boolean) {
        if (music == null) {
            return
        }
        KwLog.logInfo(logTag, "playProcess -> checkLocalFile -> filepath:" + music.filePath)
        // Path picked from the play cache; stays empty unless a permitted cache entry survives the
        // scan and the final existence check.
        var playCacheFile = ""
        // Candidate own file; set to empty whenever it may not be played, so the later steps read
        // an empty string as "no own file".
        var hasLocalFile = music.filePath

        // isVip needs a logged-in session as well as VIP status. The plain ordinary-quality rules
        // use it, while the ZPLY, ZPGA501 and DB rules use isVipUser from the next lines, which
        // checks VIP status alone.
        val isVip = UserInfoHelper.isLoggingIn() && UserInfoHelper.isVip()
        UserInfoHelper.isLoginSession()
        val isVipUser = UserInfoHelper.isVip()
        // A purchase of this rid grants the same access as VIP in the own-file, download and
        // non-trial cache checks. It is not consulted for trial caches.
        val hasBuy = ConsumptionQueryUtil.getInstance().isConsumed(music.rid)
        // isLimit opens download and non-trial cache files but is not consulted for the music's
        // own file.
        val isLimit = ZenraTroManager.isZenraTro(music)
        // useQuality is read only for the log line below.
        val useQuality = QualitySettings.getUseQuality()
        KwLog.logInfo(
            logTag,
            "playProcess -> checkLocalFile -> isVipUser:$isVip,hasBuy:$hasBuy,useQuality:$useQuality,isLimited:$isLimit"
        )
        // Stays null when the own file is rejected up front. The direct-play shortcut needs it
        // non-null.
        var localQuality: MusicQuality? = null
        // Only an existing, complete file that is neither a trial nor a cache file counts as the
        // music's own file.
        if (TextUtils.isEmpty(hasLocalFile) || !FileUtils2.isExist(hasLocalFile) || FileUtils2.isTrialFile(
                hasLocalFile
            ) || FileUtils2.isCacheFile(
                hasLocalFile
            ) || FileUtils2.isUnfinishedFile(hasLocalFile)
        ) {
            // music.filePath is cleared as well, so if no download or cache is found later the
            // music is left with no path.
            music.filePath = ""
            hasLocalFile = ""
        } else {
            localQuality = music.fileQuality
            // A file whose quality is unknown cannot be checked against the user's rights, so it
            // is not used.
            if (localQuality == null) {
                hasLocalFile = ""
            } else {
                // A ZPLY own file is never played directly, whatever the rights. The download list
                // can still supply a ZPLY file to a user with rights.
                if (localQuality == MusicQuality.ZPLY) {
                    hasLocalFile = ""
                } else if (localQuality == MusicQuality.ZPGA501) {
                    // ZPGA501 and DB own files need VIP status or a purchase. All other qualities
                    // fall to the logged-in VIP, purchase or free-quality rule below.
                    if (!isVipUser && !hasBuy) {
                        hasLocalFile = ""
                    }
                } else if (localQuality == MusicQuality.DB) {
                    if (!isVipUser && !hasBuy) {
                        hasLocalFile = ""
                    }
                } else if (!isVip && !hasBuy && !music.isFreeQuality(localQuality)) {
                    // Example: a user who is neither a logged-in VIP nor a buyer keeps an own file
                    // only if music.isFreeQuality accepts its quality.
                    hasLocalFile = ""
                }
                KwLog.logInfo(
                    logTag,
                    "playProcess -> checkLocalFile ->   来自酷我其他端的下载文件 localQuality:" + localQuality + ",path:" + hasLocalFile
                )
            }
        }

        // The music's own file may be played directly
        if (localQuality != null && !TextUtils.isEmpty(hasLocalFile) && FileUtils2.isExist(hasLocalFile)) {
            // Returning here skips the download list, the play cache and the final
            // syncCheckHasLocalFile call, and leaves the music's quality unchanged.
            music.filePath = hasLocalFile
            KwLog.logInfo(logTag, "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
            return
        }
        // Seeded from hasLocalFile, which is normally empty by now, since a usable own file has
        // already returned. So downloadFile usually holds a path only once a permitted download is
        // found.
        var downloadFile = hasLocalFile

        // Look for the music among the finished downloads
        if (music.rid > 0) {
            // Finished downloads are the list named "download.finish". The entry is found with
            // indexOfMusic, but its bitrate comes from DownloadCacheManager by rid, not from the
            // entry.
            val listMgr = ServiceHub.getListMgr()
            val downList = listMgr.getMusicListByName("download.finish")
            if (downList != null && !downList.isEmpty()) {
                // Any exception in the lookup or quality mapping is logged and swallowed, leaving
                // downloadFile as it was, so the play-cache search still runs.
                try {
                    val downloadIndex = downList.indexOfMusic(music)
                    if (downloadIndex < 0) {
                        KwLog.logInfo(
                            logTag,
                            "playProcess -> checkLocalFile ->  不在下载列表"
                        )
                    } else {
                        val downLoadMusic = downList.getMusic(downloadIndex)
                        val downloadbitrate =
                            DownloadCacheManager.getDownloadMusicBitrate(music.rid)
                        val downloadquality = QualitySettings.bitrateToQuality(downloadbitrate)
                        // A download counts only if its file exists and its bitrate maps to a
                        // known quality.
                        if (FileUtils2.isExist(downLoadMusic.filePath) && downloadquality != null) {
                            // ZPLY, ZPGA501 and DB downloads need VIP status, a purchase or
                            // isLimit. Free listening time does not unlock them.
                            if (downloadquality == MusicQuality.ZPLY || downloadquality == MusicQuality.ZPGA501) {
                                if (isVipUser || hasBuy || isLimit) {
                                    downloadFile = downLoadMusic.filePath
                                    KwLog.logInfo(
                                        logTag,
                                        "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                } else {
                                    KwLog.logInfo(
                                        logTag,
                                        "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                    )
                                }
                            } else if (downloadquality == MusicQuality.DB) {
                                if (isVipUser || hasBuy || isLimit) {
                                    downloadFile = downLoadMusic.filePath
                                    KwLog.logInfo(
                                        logTag,
                                        "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                } else {
                                    KwLog.logInfo(
                                        logTag,
                                        "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                    )
                                }
                            } else if (isVip || hasBuy || music.isFreeQuality(downloadquality) || isLimit) {
                                // Other qualities are open to a logged-in VIP, a buyer, a
                                // limited-free music, or a quality that isFreeQuality accepts for
                                // this music.
                                downloadFile = downLoadMusic.filePath
                                KwLog.logInfo(
                                    logTag,
                                    "playProcess -> checkLocalFile ->  存在下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                )
                            } else if (hasFreeTime && downloadquality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                // Otherwise free listening time admits the download if its
                                // quality's enum position is at or before HIGHQUALITY in
                                // MusicQuality's declaration order.
                                downloadFile = downLoadMusic.filePath
                                KwLog.logInfo(
                                    logTag,
                                    "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: $downloadbitrate" + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                )
                            } else {
                                KwLog.logInfo(
                                    logTag,
                                    "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downloadbitrate" + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    KwLog.logError(logTag, " m:checkLocalFile " + e.message)
                }
            } else {
                KwLog.logInfo(
                    logTag,
                    "playProcess -> checkLocalFile ->  下载列表为空"
                )
            }
        }

        //查看播放缓存
        if (music.rid > 0) {
            // Every cached copy of this rid is scanned in list order. The first permitted entry
            // that breaks out of the loop wins.
            val playCacheMusics =
                DownloadCacheManager.getPlayCacheMusics(music.rid)
            if (playCacheMusics.size > 0) {
                var i = 0
                val startSize = playCacheMusics.size
                while (i < startSize) {
                    val m = playCacheMusics[i]
                    // Trial cache entries are skipped for a logged-in VIP, a limited-free music or
                    // a user with free time. For anyone else they are used only if they carry a
                    // start/end window.
                    if (FileUtils2.isTrialFile(m.filePath)) {
                        if (isVip || isLimit || hasFreeTime) {
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile -> vip 试听 不赋值"
                            )
                        } else if (m.startTime == 0 && m.endTime == 0) {
                            // A trial entry with both times at zero is treated as unusable. After
                            // the deletion call the scan stops without choosing any cache.
                            DownloadCacheManager.deleteCacheFile(music.filePath)
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确"
                            )
                            break
                        } else {
                            // The trial window is copied onto music so playback keeps to it. The
                            // final step labels this file HIGHQUALITY.
                            playCacheFile = m.filePath
                            music.startTime = m.startTime
                            music.endTime = m.endTime
                            KwLog.logInfo(
                                logTag, "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$playCacheFile"
                            )
                            break
                        }
                    } else {
                        // Quality of a non-trial cache is derived from the bitrate encoded in its
                        // path.
                        val cacheBitrate = DownloadCacheManager.parseBitrateFromPath(m.filePath)
                        val musicQuality =
                            QualitySettings.bitrateToQuality(cacheBitrate)
                        // Same rights as for downloads. Without them the scan moves on to the next
                        // entry instead of stopping.
                        if (musicQuality != null && (musicQuality == MusicQuality.ZPLY || musicQuality == MusicQuality.ZPGA501)) {
                            if (isVipUser || hasBuy || isLimit) {
                                playCacheFile = m.filePath
                                KwLog.logInfo(
                                    logTag,
                                    "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$playCacheFile"
                                )
                                break
                            }
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                            )
                        } else if (musicQuality != null && musicQuality == MusicQuality.DB) {
                            if (isVipUser || hasBuy || isLimit) {
                                playCacheFile = m.filePath
                                KwLog.logInfo(
                                    logTag,
                                    "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存$playCacheFile"
                                )
                                break
                            }
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值"
                            )
                        } else if ((isVip || hasBuy || isLimit) && musicQuality != null) {
                            // Uses isVip here, so VIP status without a logged-in session does not
                            // reach this branch.
                            playCacheFile = m.filePath
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$playCacheFile"
                            )
                            break
                        } else if (musicQuality != null && music.isFreeQuality(musicQuality)) {
                            // There is no break here, so a later entry can still replace this
                            // free-quality pick or clear it.
                            playCacheFile = m.filePath
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$playCacheFile"
                            )
                        } else if (hasFreeTime && musicQuality != null && musicQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品"
                            )
                            // Same rule as for downloads: with free time, any quality up to
                            // HIGHQUALITY in declaration order is taken and the scan stops.
                            playCacheFile = m.filePath
                            break
                        } else {
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                            )
                        }
                        // Only entries that did not break out of the loop reach this log and the
                        // bitrate check below.
                        KwLog.logInfo(
                            logTag,
                            "playProcess -> checkLocalFile ->   会员 playCachebitrate $cacheBitrate"
                        )
                        // Cache files below this bitrate are dropped
                        if (cacheBitrate < 24) {
                            // Besides deleting the file, playCacheFile is reset. This drops any
                            // free-quality entry picked earlier in the same scan.
                            FileUtils2.deleteFile(m.filePath)
                            KwLog.logInfo(
                                logTag,
                                "playProcess -> checkLocalFile -> 小于24的码率文件删除"
                            )
                            playCacheFile = ""
                        }
                    }
                    i++
                }
            }
            // The picked cache must still exist and must not end in ".dat", otherwise it is
            // discarded.
            if (FileUtils2.isExist(playCacheFile) && !playCacheFile.endsWith(".dat")) {
                KwLog.logInfo(
                    logTag,
                    "playProcess -> checkLocalFile ->  after 查找播放缓存 name:" + music.name + ",rid:" + music.rid + "，filepath:" + playCacheFile + "}"
                )
            } else {
                playCacheFile = ""
            }
        }

        // Choose between the download and the play cache
        val downloadbitrate = DownloadCacheManager.getDownloadMusicBitrate(music.rid)
        // Both bitrates and qualities are computed even when a path is empty. Each one is only
        // used in the branch where its path is set.
        val playCachebitrate =
            DownloadCacheManager.parseBitrateFromPath(playCacheFile)
        val downloadquality = QualitySettings.bitrateToQuality(downloadbitrate)
        val playCachequality =
            QualitySettings.bitrateToQuality(playCachebitrate)
        KwLog.logInfo(
            logTag,
            "playProcess -> checkLocalFile -> downloadquality :" + downloadquality + " playCachequality:" + playCachequality
        )
        // When both are found, a trial cache wins outright. Otherwise the higher bitrate wins, and
        // a tie goes to the cache. Example: download 320 and cache 128 picks the download; 320
        // against 320 picks the cache.
        if (!TextUtils.isEmpty(playCacheFile) && !TextUtils.isEmpty(downloadFile)) {
            if (FileUtils2.isTrialFile(playCacheFile)) {
                music.filePath = playCacheFile
                // A trial cache is labelled HIGHQUALITY whatever its bitrate.
                music.updateQuality(MusicQuality.HIGHQUALITY, "CheckPathLocalFirst")
            } else if (downloadbitrate > playCachebitrate) {
                music.filePath = downloadFile
                music.updateQuality(downloadquality, "CheckPathLocalFirst")
            } else {
                music.filePath = playCacheFile
                music.updateQuality(playCachequality, "CheckPathLocalFirst")
            }
        } else if (!TextUtils.isEmpty(playCacheFile)) {
            // Only one source was found, so its path and quality are taken. With neither, filePath
            // is left as the earlier steps set it.
            music.filePath = playCacheFile
            music.updateQuality(playCachequality, "CheckPathLocalFirst")
        } else if (!TextUtils.isEmpty(downloadFile)) {
            music.filePath = downloadFile
            music.updateQuality(downloadquality, "CheckPathLocalFirst")
        }

        // Asks the download proxy with AUTO quality about the music as updated above. The result
        // is only logged and does not change the choice made here.
        val exists =
            MainService.getDownloadProxy().syncCheckHasLocalFile(music, MusicQuality.AUTO)
        if (exists) {
            KwLog.logInfo(
                logTag,
                "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:" + exists + ",quality:" + music + ".downQuality"
            )
        }
    }
}
