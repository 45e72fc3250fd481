/*
 * Decides which local file a Music item should play from: its own filePath, a finished download or
 * a play-cache entry, judged against login, VIP, purchase, limited-free and free-time rights and
 * the currently selected quality. All rights are read once at the start and passed through each
 * stage. The item's own file is checked first and, if it is accepted, the method returns at once.
 * Otherwise the download list and then the play cache for the rid each produce a candidate, and a
 * final step picks one and writes it into music.filePath. Along the way it may update the item's
 * quality and trial window, and delete cache files.
 */
package app.play

import android.text.TextUtils
import app.charge.ConsumptionQueryUtil
import app.manager.ServiceHub
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.FileUtils2
import cn.zenrevik.base.util.QualitySettings
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager
import cn.zenrevik.mod.userinfo.UserInfoHelper
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager

/**
 * Carries no state besides the log tag, so the same instance can check any number of items one
 * after another.
 */
class LocalFileChecker : PlayCheckStrategy {
    val tag = "CheckLocalUserFirst"

    /**
     * Works only by mutating the given music (filePath, trial start and end, quality) and may
     * delete cache files; a null music returns with nothing changed. hasWatchFreeTime lets users
     * without rights use download or cache files whose quality ordinal is not above HIGHQUALITY's.
     */
    override fun checkLocalFile(music: Music?, hasWatchFreeTime: Boolean) {
        if (music == null) return
        KwLog.logInfo(
            tag,
            "playProcess -> checkLocalFile -> filepath:" + music.filePath
        )
        // path is a working copy; blanking it leaves music.filePath alone, except in the branch
        // that clears both together.
        var path = music.filePath
        // Two levels of rights are used: vipUser gates ordinary qualities, while isWarnerVip gates
        // ZPGA501, ZPLY and DB. hasBuy is per rid, and zenraTro unlocks download and cache files
        // but is not consulted for the item's own file.
        val vipUser: Boolean = UserInfoHelper.isLoggingIn()
        UserInfoHelper.isLoginSession()
        val isWarnerVip: Boolean = UserInfoHelper.isVip()
        val hasBuy = ConsumptionQueryUtil.getInstance().isConsumed(music.rid)
        val zenraTro: Boolean =
            ZenraTroManager.isZenraTro(music)
        // The selected quality: a non-trial download or cache file is kept only when its quality
        // ordinal equals this one.
        val quality = QualitySettings.getCurrentQuality()

        KwLog.logInfo(
            tag,
            "playProcess -> checkLocalFile -> isVipUser:" + vipUser + ",hasBuy:" + hasBuy + ",useQuality:" + quality + ",isLimited:" + zenraTro
        )

        //本地文件不可用时清空路径
        var lP = false
        // The item's own file must be non-empty, exist and be neither trial, restricted nor
        // invalid; if any test fails, both path and music.filePath are cleared so no later step
        // reuses it.
        if (!TextUtils.isEmpty(path) && FileUtils2.isExist(path) && !FileUtils2.isTrialFile(
                path
            ) && !FileUtils2.isRestrictedFile(path) && !FileUtils2.isInvalidFile(
                path
            )
        ) {
            // A null localQuality means the file's quality is unknown; path is then blanked but
            // music.filePath is kept, and lP stays false so there is no early return.
            val localQuality = music.localQuality
            if (localQuality != null) {
                when (localQuality) {
                    // ZPGA501 and DB own files need isWarnerVip or a purchase; vipUser alone is
                    // not enough.
                    MusicQuality.ZPGA501 -> {
                        if (!isWarnerVip && !hasBuy) path = ""
                    }

                    MusicQuality.DB -> {
                        if (!isWarnerVip && !hasBuy) path = ""
                    }

                    // A ZPLY own file is refused for everyone here; such quality can still be
                    // reached through a download or cache entry when rights allow.
                    MusicQuality.ZPLY -> {
                        path = ""
                    }

                    else -> {
                        //会员可以任意听免费和会员
                        if (!vipUser && !hasBuy && !music.isQualityFree(localQuality)) {
                            path = ""
                        }
                    }
                }
                // lP records that the own file had a known quality, even when rights just blanked
                // path; only then may the early return below happen.
                lP = true
                KwLog.logInfo(
                    tag,
                    "playProcess -> checkLocalFile ->   来自乐听其他端的下载文件 localQuality:" + localQuality + ",path:" + path
                )
            } else {
                path = ""
            }
        } else {
            music.filePath = ""
            path = ""
        }
        // Example: localQuality DB, isWarnerVip true and the file exists, so music.filePath keeps
        // it and the download and cache lookups are skipped entirely.
        if (lP && !TextUtils.isEmpty(path) && FileUtils2.isExist(path)) {
            music.filePath = path
            KwLog.logInfo(
                tag,
                "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0"
            )
            return
        }
        // downloadFile is replaced only by the filePath of a permitted download entry; otherwise
        // it keeps path as left above.
        var downloadFile = path
        //优先 判断下载值
        if (music.rid > 0) {
            // The list named "download.finish" is searched with indexOfMusic; the matching entry's
            // filePath is the candidate.
            val downList: MusicList? = ServiceHub.getListMgr()
                .getMusicListByName("download.finish")
            if (downList != null && !downList.isEmpty()) {
                try {
                    val index = downList.indexOfMusic(music)
                    if (index >= 0) {
                        val m = downList.getMusic(index)
                        // The bitrate is looked up by rid rather than read from the entry; if
                        // bitrateToQuality yields null, the download is not considered.
                        val downloadbitrate: Int =
                            DownloadCacheManager.getDownloadMusicBitrate(
                                music.rid
                            )
                        val downloadquality = QualitySettings.bitrateToQuality(downloadbitrate)
                        //下载文件丢失时 走到缓存判断
                        if (FileUtils2.isExist(m.filePath) && downloadquality != null) {
                            when (downloadquality) {
                                // ZPGA501 and ZPLY downloads need isWarnerVip, a purchase or
                                // zenraTro; without them downloadFile keeps its earlier value.
                                MusicQuality.ZPGA501, MusicQuality.ZPLY -> if (isWarnerVip || hasBuy || zenraTro) {
                                    downloadFile = m.filePath
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                } else {
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                    )
                                }

                                MusicQuality.DB -> if (isWarnerVip || hasBuy || zenraTro) {
                                    downloadFile = m.filePath
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                } else {
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                    )
                                }

                                else -> {
                                    //会员可以任意听免费和会员
                                    if (!(vipUser || hasBuy || music.isQualityFree(downloadquality) || zenraTro)) {
                                        // Without any right, a free-time user may still use the
                                        // download when its quality ordinal is at most
                                        // HIGHQUALITY's; higher qualities are refused.
                                        if (hasWatchFreeTime && downloadquality!!.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                            downloadFile = m.filePath
                                            KwLog.logInfo(
                                                tag,
                                                "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                            )
                                        } else {
                                            KwLog.logInfo(
                                                tag,
                                                "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                            )
                                        }
                                    } else {
                                        downloadFile = m.filePath
                                        KwLog.logInfo(
                                            tag,
                                            "playProcess -> checkLocalFile ->  存在下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                        )
                                    }
                                }
                            }
                            // A permitted download still has to match the selected quality. For
                            // example, selected HIGHQUALITY against a DB download gives
                            // downloadFile = ""; on a match, the item's quality is set to the
                            // download's.
                            if (!TextUtils.isEmpty(downloadFile)) {
                                //和选择的码率不匹配 则为空
                                if (downloadquality.ordinal != quality.ordinal) {
                                    downloadFile = ""
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空"
                                    )
                                } else {
                                    music.updateQuality(downloadquality, "CheckPathUseFirst")
                                }
                            }
                        }
                    } else {
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->  不在下载列表"
                        )
                    }
                } catch (m: Exception) {
                    // Any exception in the download lookup is only logged; the cache step then
                    // runs with whatever downloadFile held at that moment.
                    KwLog.logError(tag, " m:checkLocalFile " + m.message)
                }
            } else {
                KwLog.logInfo(
                    tag,
                    "playProcess -> checkLocalFile ->  下载列表为空"
                )
            }
        }
        // Stays empty unless a cache entry is accepted, and is cleared again if that entry later
        // fails a check.
        var cacheFile = ""
        if (music.rid > 0) {
            // Entries for the rid are scanned in order. Most acceptances break out of the loop,
            // but a free-quality match does not, so a later entry can replace it or clear it.
            val cList = DownloadCacheManager.getPlayCacheMusics(
                music.rid
            )
            if (cList.isNotEmpty()) {
                var i = 0
                val size = cList.size
                while (i < size) {
                    val m = cList[i]
                    // Trial files are used only by users with no login, no zenraTro and no free
                    // time; anyone else skips them and moves on to the next entry.
                    if (FileUtils2.isTrialFile(m.filePath)) {
                        if (!vipUser && !zenraTro && !hasWatchFreeTime) {
                            // A trial entry with both times 0 is deleted, and the loop stops,
                            // leaving entries after it unchecked.
                            if (m.trialStartTime == 0 && m.trialEndTime == 0) {
                                //非vip试听的起止时间不正确则删掉
                                DownloadCacheManager.deleteCacheFile(m.filePath)
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确"
                                )
                                break
                            }
                            // The trial window is copied onto the item so playback can be limited
                            // to it.
                            cacheFile = m.filePath
                            music.trialStartTime = m.trialStartTime
                            music.trialEndTime = m.trialEndTime
                            KwLog.logInfo(
                                tag,
                                "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$cacheFile"
                            )
                            break
                        }
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile -> vip 试听 不赋值"
                        )
                    } else {
                        val playCachebitrate: Int =
                            DownloadCacheManager.parseBitrateFromPath(m.filePath)
                        val cacheQuality = QualitySettings.bitrateToQuality(playCachebitrate)
                        // Cached ZPLY or ZPGA501 files, like DB files below, need isWarnerVip, a
                        // purchase or zenraTro; without them the scan continues.
                        if (cacheQuality != null && (cacheQuality == MusicQuality.ZPLY || cacheQuality == MusicQuality.ZPGA501)) {
                            if (isWarnerVip || hasBuy || zenraTro) {
                                cacheFile = m.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$cacheFile"
                                )
                                break
                            } else {
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                                )
                            }
                            //判断 缓存的杜比音效
                        } else if (cacheQuality != null && cacheQuality == MusicQuality.DB) {
                            if (isWarnerVip || hasBuy || zenraTro) {
                                cacheFile = m.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存$cacheFile"
                                )
                                break
                            } else {
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值"
                                )
                            }
                        } else {
                            // For other qualities, login, a purchase or zenraTro accepts the entry
                            // at once, but only when its bitrate maps to a known quality.
                            if ((vipUser || hasBuy || zenraTro) && cacheQuality != null) {
                                cacheFile = m.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$cacheFile"
                                )
                                break
                            }
                            // A free-quality entry is accepted without breaking, so it can be
                            // overwritten by a later entry that passes a check.
                            if (cacheQuality != null && music.isQualityFree(
                                    cacheQuality
                                )
                            ) {
                                cacheFile = m.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$cacheFile"
                                )
                            } else {
                                //判断有无免费时长
                                if (hasWatchFreeTime && cacheQuality != null) {
                                    //小于超品
                                    if (cacheQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                        KwLog.logInfo(
                                            tag,
                                            "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品"
                                        )
                                        cacheFile = m.filePath
                                        break
                                    }
                                }
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                                )
                            }
                        }
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                        )
                        // Runs for every non-trial entry that did not break. A parsed bitrate
                        // below 24 deletes the file and clears cacheFile, even when the candidate
                        // was set by an earlier free-quality entry.
                        if (playCachebitrate < 24) {
                            FileUtils2.deleteFile(m.filePath)
                            KwLog.logInfo(
                                tag,
                                "playProcess -> checkLocalFile -> 小于24的码率文件删除"
                            )
                            cacheFile = ""
                        }
                    }
                    i++
                }
            }
            // A cache path that no longer exists is cleared, and one ending in .dat is rejected.
            if (FileUtils2.isExist(cacheFile)) {
                if (cacheFile.endsWith(".dat")) cacheFile = ""
                else {
                    KwLog.logInfo(
                        tag,
                        "playProcess -> checkLocalFile ->  after 查找播放缓存 name:" + music.name + ",rid:" + music.rid + "，filepath:" + music.filePath
                    )
                }
                // Trial files skip the quality match; other cache files must match the selected
                // quality, as downloads do, and on a match the item's quality is set to the
                // cache's.
                if (!TextUtils.isEmpty(cacheFile) && !FileUtils2.isTrialFile(cacheFile)) {
                    //该条缓存品质对应的quality
                    val playCachebitrate: Int =
                        DownloadCacheManager.parseBitrateFromPath(cacheFile)
                    val playCacheQuality = QualitySettings.bitrateToQuality(playCachebitrate)

                    //和选择的码率不匹配 则为空
                    if (playCacheQuality!!.ordinal != quality.ordinal) {
                        cacheFile = ""
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空"
                        )
                    } else {
                        music.updateQuality(playCacheQuality, "CheckPathUseFirst")
                    }
                }
            } else {
                cacheFile = ""
            }
        }
        //缓存与下载路径都存在时 试听缓存优先
        if (TextUtils.isEmpty(cacheFile) || TextUtils.isEmpty(downloadFile)) {
            if (!TextUtils.isEmpty(cacheFile)) {
                music.filePath = cacheFile
            } else if (!TextUtils.isEmpty(downloadFile)) {
                music.filePath = downloadFile
            }
        } else {
            // When both exist, a trial cache wins and forces quality to HIGHQUALITY; otherwise the
            // download wins over a full cache file.
            if (FileUtils2.isTrialFile(cacheFile)) {
                music.updateQuality(MusicQuality.HIGHQUALITY, "CheckPathUseFirst")
                music.filePath = cacheFile
            } else {
                music.filePath = downloadFile
            }
        }
        // Finally the download proxy is asked, with AUTO quality, whether a local file exists for
        // the item; here the answer is only logged.
        val exists: Boolean =
            MainService.getDownloadProxy().syncCheckHasLocalFile(
                music,
                MusicQuality.AUTO
            )
        if (exists) {
            KwLog.logInfo(
                tag,
                "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:" + exists + ",quality:" + music + ".downQuality"
            )
        }
    }
}
