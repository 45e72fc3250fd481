/*
 * Chooses the file a Music will play from, checking in order the path already on it, its entry in
 * the "download.finish" list, and its play-cache files. Each is admitted only if its quality tier
 * is allowed by entitlement flags read once at the start. A usable existing path ends the work
 * early. Otherwise the download and cache candidates are collected into two strings and compared
 * by bitrate. The winner is written back onto the Music's filePath and quality, so the passed
 * object is the only output, and the download proxy is then asked to sync local-file state.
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

//选择使用本地还是动态码率目标路径
class CheckPathDefault : PlayCheckStrategy {
    /**
     * Log tag shared by every message written here.
     */
    val tag = "CheckPathDefault"

    /**
     * Mutates music in place and returns nothing; a null music is ignored. autoRead lets a user
     * without entitlement keep downloaded or cached files whose quality ordinal is at most
     * HIGHQUALITY's.
     */
    override fun checkPath(music: Music?, autoRead: Boolean) {
        if (music == null) return

        KwLog.logInfo(tag, "playProcess -> checkLocalFile -> filepath:" + music.filePath)

        val localPath = music.filePath
        var localQuality: MusicQuality? = null
        // download and playCache hold the candidate paths; an empty string means no candidate, and
        // later stages test them with TextUtils.isEmpty.
        var download = ""
        var playCache = ""
        // The flags are read once and reused by all three stages; hasBuy is checked for this
        // music's rid only.
        val isVipUser = UserInfoHelper.isLoggingIn()
        val isCarVipUser = UserInfoHelper.isLoginSession()
        val isSuperVip = UserInfoHelper.isVip()
        val hasBuy = ConsumptionQueryUtil.getInstance().isConsumed(music.rid)
        val isLimited = ZenraTroManager.isLimited(music)
        KwLog.logInfo(
            tag,
            "playProcess -> checkLocalFile -> isVipUser:" + isVipUser + ",isCarVipUser:" + isCarVipUser + ",isSuperVip:" + isSuperVip + ",hasBuy:" + hasBuy + ",isLimited:" + isLimited
        )

        // A missing, nonexistent, trial, encrypted or temp file is cleared from music.filePath, so
        // later stages start with no local file. localQuality stays null, which also rules out the
        // early return below.
        if (TextUtils.isEmpty(localPath) || !FileUtils2.fileExists(localPath) || FileUtils2.isTrialFile(
                localPath
            ) || FileUtils2.isEncryptedFile(localPath) || FileUtils2.isTempFile(
                localPath
            )
        ) {
            // 下载到文件和加密文件，都置为""，后面再做判断处理
            music.filePath = ""
            download = ""
            localQuality = null
        } else {
            // 音质
            localQuality = music.quality
            // Only a non-null quality can admit the existing file. ZPGA501 and DB need isSuperVip
            // or hasBuy, other tiers accept isVipUser, hasBuy or a free quality for this music,
            // and ZPLY is rejected in every case here.
            if (localQuality != null) {
                when (localQuality) {
                    MusicQuality.ZPLY -> {
                        download = ""
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$download"
                        )
                    }

                    MusicQuality.ZPGA501 -> if (isSuperVip || hasBuy) {
                        download = localPath
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$localPath"
                        )
                    } else {
                        download = ""
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$download"
                        )
                    }

                    MusicQuality.DB -> if (isSuperVip || hasBuy) {
                        download = localPath
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$download"
                        )
                    } else {
                        download = ""
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$download"
                        )
                    }

                    else -> if (isVipUser || hasBuy || music.isFreeQuality(localQuality)) {
                        download = localPath
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$download"
                        )
                    } else {
                        download = ""
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   来自示例音乐其他端的下载文件 localQuality:$localQuality,path:$download"
                        )
                    }
                }
            }
        }

        //直接播放本地文件
        //表示音质是本地文件
        if (localQuality != null && !TextUtils.isEmpty(download) && FileUtils2.fileExists(download)) {
            // Early exit: an admitted existing file that still exists is kept, skipping the
            // download list, the play cache and the proxy sync at the end.
            music.filePath = download
            KwLog.logInfo(
                tag,
                "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0"
            )
            return
        }

        //查找已下载列表
        if (music.rid > 0) {
            // Downloaded copies are looked up only for positive rids. The list entry is matched by
            // Music equality through indexOf, and its bitrate comes from DownloadCacheManager by
            // rid rather than from the entry.
            val finishs = ServiceHub.getListMgr().getMusicListByName("download.finish")
            if (finishs != null && !finishs.isEmpty()) {
                // Any exception in this lookup is only logged, and the cache search below still
                // runs with whatever download holds.
                try {
                    val index = finishs.indexOf(music)
                    if (index < 0) {
                        KwLog.logInfo(tag, "playProcess -> checkLocalFile -> 下载列表中不存在")
                        //下载列表里不存在
                    } else {
                        val downcom = finishs[index]
                        val downloadbitrate: Int =
                            DownloadCacheManager.getDownloadMusicBitrate(music.rid)
                        // qualityFromBitrate may return null, and a null quality skips this entry
                        // entirely.
                        val downloadquality = QualitySettings.qualityFromBitrate(downloadbitrate)
                        if (FileUtils2.fileExists(downcom.filePath) && downloadquality != null) {
                            // ZPLY and ZPGA501 use the same rule as DB: isSuperVip, hasBuy or
                            // isLimited; unlike the first stage, isLimited is accepted here and
                            // ZPLY can pass.
                            if (downloadquality == MusicQuality.ZPLY
                                || downloadquality == MusicQuality.ZPGA501
                            ) {
                                if ((isSuperVip || hasBuy || isLimited)) {
                                    download = downcom.filePath
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  存在超会 至臻下载路径 name:" + music.name + ", rid:" + music.rid + ", downloadFile:" + download
                                    )
                                } else {
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  无权限 至臻下载路径 不赋值"
                                    )
                                }
                            } else if (downloadquality == MusicQuality.DB) {
                                if ((isSuperVip || hasBuy || isLimited)) {
                                    download = downcom.filePath
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  存在超会 杜比下载路径 name:" + music.name + ", rid:" + music.rid + ", downloadFile:" + download
                                    )
                                } else {
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                    )
                                }
                            } else {
                                // Lower tiers also accept isVipUser or a free quality for this
                                // music.
                                if (isVipUser || hasBuy || music.isFreeQuality(downloadquality) || isLimited) {
                                    download = downcom.filePath
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  存在下载路径 name:" + music.name + ", rid:" + music.rid + ", downloadFile:" + download
                                    )
                                } else {
                                    // The ordinal comparison means the enum's declaration order
                                    // decides which tiers count as at most HIGHQUALITY for an
                                    // autoRead user without entitlement.
                                    if (autoRead && downloadquality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                        KwLog.logInfo(
                                            tag,
                                            "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + download
                                        )
                                        download = downcom.filePath
                                    } else {
                                        KwLog.logInfo(
                                            tag,
                                            "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadbitrate + " downloadquality" + downloadquality + " downloadFile: " + download
                                        )
                                    }
                                }
                            }
                            // Whatever rule admitted it, a download whose quality ordinal is below
                            // the cache manager's limit is dropped; e.g. with a limit of 3,
                            // ordinal 2 clears download while ordinal 3 keeps it.
                            if (!TextUtils.isEmpty(download) && downloadquality.ordinal < ServiceHub.getCacheMgr()
                                    .getQualityLimit()
                            ) {
                                download = ""
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空"
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    KwLog.logError(tag, " m:checkLocalFile " + e.message)
                }
            } else {
                KwLog.logInfo(tag, "playProcess -> checkLocalFile -> 下载列表为空")
            }
        }

        //查找播放缓存
        if (music.rid > 0) {
            //可能存在多个缓存文件
            val caches: MutableList<Music> = DownloadCacheManager.getPlayCacheMusics(
                music.rid
            )
            // Several cache files may exist for one rid. The loop stops at the first one accepted
            // with a break, while a rejected file lets it go on to the next.
            if (caches.size > 0) {
                for (a in caches) {
                    // Trial caches are taken only when isVipUser, isLimited and autoRead are all
                    // false; otherwise the trial file is skipped and the loop continues.
                    if (FileUtils2.isTrialFile(a.filePath)) {
                        if (!isVipUser && !isLimited && !autoRead) {
                            // With both listen bounds zero, a delete is issued and the loop stops
                            // without a cache; otherwise the trial window is copied onto the music
                            // along with the path.
                            if ((a.listenStart == 0) && (a.listenEnd == 0)) {
                                DownloadCacheManager.deleteCacheFile(music.filePath)
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确"
                                )
                                break
                            }
                            playCache = a.filePath
                            music.listenStart = a.listenStart
                            music.listenEnd = a.listenEnd
                            KwLog.logInfo(
                                tag,
                                "playProcess -> checkLocalFile -> 非vip 试听 缓存$playCache"
                            )
                            break
                        } else {
                            KwLog.logInfo(
                                tag,
                                "playProcess -> checkLocalFile -> vip 试听 不赋值"
                            )
                        }
                    } else {
                        // Non-trial caches carry their bitrate in the path; it is parsed here and
                        // mapped to a quality that may be null.
                        val playCachebitrate: Int = DownloadCacheManager.parseBitrateFromPath(a.filePath)
                        val playCachequality = QualitySettings.qualityFromBitrate(playCachebitrate)
                        // A cache below the quality limit ends the whole search with no cache,
                        // even if later files would pass.
                        if (playCachequality != null && playCachequality.ordinal < ServiceHub.getCacheMgr()
                                .getQualityLimit()
                        ) {
                            KwLog.logInfo(
                                tag,
                                "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空"
                            )
                            playCache = ""
                            break
                        }

                        // Cached tiers follow the same entitlement rules as downloaded ones.
                        if (playCachequality != null &&
                            (playCachequality == MusicQuality.ZPLY || playCachequality == MusicQuality.ZPGA501)
                        ) {
                            if ((isSuperVip || hasBuy || isLimited)) {
                                playCache = a.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$playCache"
                                )
                                break
                            } else {
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                                )
                            }
                        } else if (playCachequality != null && playCachequality == MusicQuality.DB) {
                            if ((isSuperVip || hasBuy || isLimited)) {
                                playCache = a.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->    超会 缓存$playCache"
                                )
                                break
                            } else {
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->   非超会 杜比音质 缓存 不赋值"
                                )
                            }
                        } else {
                            // Members, buyers or limited-play music take any non-null lower tier
                            // at once. A free quality below is recorded without a break, so a
                            // later file in the list can replace it.
                            if ((isVipUser || hasBuy || isLimited) && playCachequality != null) {
                                playCache = a.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$playCache"
                                )
                                break
                            }

                            if (playCachequality != null && music.isFreeQuality(playCachequality)) {
                                playCache = a.filePath
                                KwLog.logInfo(
                                    tag,
                                    "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$playCache"
                                )
                            } else {
                                // An autoRead user may take a cache at or below HIGHQUALITY's
                                // ordinal, which ends the search.
                                if (autoRead && playCachequality != null && playCachequality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品"
                                    )
                                    playCache = a.filePath
                                    break
                                } else {
                                    KwLog.logInfo(
                                        tag,
                                        "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                                    )
                                }
                            }
                        }
                        KwLog.logInfo(
                            tag,
                            "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                        )
                        // This runs for every non-trial file that did not break out, including a
                        // free-quality one just recorded. A parsed bitrate under 24 deletes the
                        // file and clears playCache; e.g. a bitrate of 16 removes it while 24
                        // keeps it.
                        if (playCachebitrate < 24) {
                            FileUtils2.deleteFile(a.filePath)
                            playCache = ""
                            KwLog.logInfo(
                                tag,
                                "playProcess -> checkLocalFile -> 小于24的码率文件删除"
                            )
                        }
                    }
                }
            }

            // The chosen cache is kept only if it still exists and does not end in ".dat";
            // otherwise playCache is cleared.
            if (FileUtils2.fileExists(playCache) && !playCache.endsWith(".dat")) {
                KwLog.logInfo(
                    tag,
                    "playProcess -> checkLocalFile ->  after 查找播放缓存: " + music.rid + " " + music.name + " filepath: " + music.filePath
                )
            } else {
                playCache = ""
            }
        }

        // Bitrates and qualities are recomputed for the final choice. The download bitrate is
        // looked up by rid, and the cache bitrate is parsed from the chosen path, which may be
        // empty.
        val downloadbitrate: Int = DownloadCacheManager.getDownloadMusicBitrate(music.rid)
        val playCachebitrate: Int = DownloadCacheManager.parseBitrateFromPath(playCache)
        val downloadquality = QualitySettings.qualityFromBitrate(downloadbitrate)
        val playCachequality = QualitySettings.qualityFromBitrate(playCachebitrate)
        KwLog.logInfo(
            tag,
            "playProcess -> checkLocalFile -> downloadquality :$downloadquality playCachequality:$playCachequality"
        )
        // When both candidates exist, a trial cache wins outright and is labeled HIGHQUALITY.
        // Otherwise the higher bitrate wins and ties go to the cache; e.g. download 320 against
        // cache 320 picks the cache, while 320 against 128 picks the download.
        if (!TextUtils.isEmpty(playCache) && !TextUtils.isEmpty(download)) {
            if (FileUtils2.isTrialFile(playCache)) {
                music.filePath = playCache
                music.updateQuality(MusicQuality.HIGHQUALITY, "CheckPathDefaultFirst")
            } else {
                if (downloadbitrate > playCachebitrate) {
                    music.filePath = download
                    music.updateQuality(downloadquality, "CheckPathDefaultFirst")
                } else {
                    music.filePath = playCache
                    music.updateQuality(playCachequality, "CheckPathDefaultFirst")
                }
            }
        } else if (!TextUtils.isEmpty(playCache)) {
            // With a single candidate, it is used with its own recomputed quality. With neither,
            // filePath stays as the first stage left it: either the original path or empty.
            music.filePath = playCache
            music.updateQuality(playCachequality, "CheckPathDefaultFirst")
        } else {
            if (!TextUtils.isEmpty(download)) {
                music.filePath = download
                music.updateQuality(downloadquality, "CheckPathDefaultFirst")
            }
        }

        // Reached only when no early return happened; the returned flag is used here only for
        // logging.
        val sync: Boolean =
            MainService.getDownloadProxy().syncCheckHasLocalFile(music, MusicQuality.AUTO)
        if (sync) {
            KwLog.logInfo(
                tag,
                "playProcess -> checkLocalFile -> syncCheckHasLocalFile exits:" + sync + ",quality:" + music.quality
            )
        }
    }
}
