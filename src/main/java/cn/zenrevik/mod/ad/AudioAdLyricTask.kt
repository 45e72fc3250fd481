/*
 * Loads lyrics for an audio advertisement track and reports the result through LyricsNotifier to
 * the task's callback. execute checks cancellation, then the track type and the lyric URL. Only an
 * AudioAdMusic whose AdEntity has a non-empty lyricUrl reaches loadLyrics; every other case
 * reports NONE. loadLyrics calls downloadLyric up to twice, and a one-element status array carries
 * the failure code between them. A URL not ending in "lrc" becomes single-line PlainLyricsData,
 * while any other URL is parsed and given getOffset(). cancelled is checked between steps, so a
 * cancelled task returns without notifying.
 */
package cn.zenrevik.mod.ad

import android.annotation.SuppressLint
import android.text.TextUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.http.HttpClient
import cn.zenrevik.mod.ad.base.AudioAdMusic
import cn.zenrevik.mod.lyric.BaseLyricTask
import cn.zenrevik.mod.lyric.LyricsData
import cn.zenrevik.mod.lyric.LyricsDefine
import cn.zenrevik.mod.lyric.LyricsNotifier
import cn.zenrevik.mod.lyric.LyricsParserImpl
import cn.zenrevik.mod.lyric.PlainLyricsData
import cn.zenrevik.mod.lyric.VerbatimLyricsParser
import tencententity.AdEntity

class AudioAdLyricTask(music: Music) : BaseLyricTask(music) {

    @SuppressLint("un_safe_cast_issue")
    override fun execute() {
        if (cancelled) return
        val music = this.music
        if (music is AudioAdMusic) {
            val entity = music.entity as AdEntity
            // A null or empty URL reports NONE rather than FAILED, since there is nothing to
            // download.
            if (entity.lyricUrl.isNullOrEmpty()) {
                LyricsNotifier.notifyStatus(
                    this.music,
                    LyricsDefine.DownloadStatus.NONE,
                    callback
                )
                return
            }
            loadLyrics(entity)
        } else {
            LyricsNotifier.notifyStatus(music, LyricsDefine.DownloadStatus.NONE, callback)
        }
    }

    /**
     * Sets status[0] to 0 on entry, so each call overwrites the previous attempt's code. It
     * returns null with status 0 for an empty source, or null with status 1 for an empty response.
     * Otherwise it returns a LyricsInfo typed TXT when noneLyricWord is true and LRC when it is
     * false.
     */
    fun downloadLyric(
        source: String?,
        status: IntArray?,
        noneLyricWord: Boolean
    ): LyricsDefine.LyricsInfo? {
        status?.set(0, 0)
        if (TextUtils.isEmpty(source)) {
            return null
        }
        val http = HttpClient()
        http.setTimeout(15000)
        // The response body is decoded as GBK.
        val text = http.getStringByKey(source, "GBK")
        if (TextUtils.isEmpty(text)) {
            status?.set(0, 1)
            return null
        }
        val info = LyricsDefine.LyricsInfo()
        info.lyricsData = text
        info.type = if (noneLyricWord) {
            LyricsDefine.LyricsType.TXT
        } else {
            LyricsDefine.LyricsType.LRC
        }
        return info
    }


    private fun loadLyrics(entity: AdEntity) {
        val startTime = System.currentTimeMillis()
        var now: Long
        var status: IntArray = intArrayOf(0)
        // Case-insensitive suffix test: ".../a.LRC" gives false and is parsed as LRC, while
        // ".../a.txt" or a null URL gives true and is treated as plain text.
        val noneLyricWord = !(entity.lyricUrl?.endsWith("lrc", true) ?: false)

        var lyricsInfo: LyricsDefine.LyricsInfo?
        var lyricsData: LyricsData? = null

        // At most two attempts, stopping early once 15 s have passed
        var count = 2
        // With count starting at 2, --count reaches 0 after the second pass, so the body runs at
        // most twice. It ends after the first pass when that pass returns a result.
        do {
            lyricsInfo = downloadLyric(entity.lyricUrl, status, noneLyricWord)
            now = System.currentTimeMillis()
            // Elapsed time is checked before the result. After 15 s the loop ends with status 2,
            // but a result fetched in that same pass stays in lyricsInfo and is still used below.
            if (now - startTime > 15000) {
                status[0] = 2
                break
            }
            if (lyricsInfo != null) {
                break
            }
            if (cancelled) {
                return
            }
        } while (--count != 0)
        if (cancelled) {
            return
        }
        if (lyricsInfo != null) {
            if (noneLyricWord) {
                // The whole download becomes one line. The same object is passed as both the raw
                // and the final lyrics, with no offset applied.
                val data = PlainLyricsData()
                val lines = ArrayList<String>()
                lines.add(lyricsInfo.lyricsData)
                data.setTexts(lines)
                if (cancelled) {
                    return
                }
                LyricsNotifier.notifySuccess(
                    this.music,
                    LyricsDefine.DownloadStatus.SUCCESS,
                    data,
                    data,
                    callback
                )
                return
            } else {
                val type = lyricsInfo.type
                if (type != null) {
                    // The parser follows the type: VerbatimLyricsParser when isLrcx() is true,
                    // LyricsParserImpl otherwise.
                    val parser = if (type.isLrcx()) {
                        VerbatimLyricsParser()
                    } else {
                        LyricsParserImpl()
                    }
                    lyricsData = parser.parse(lyricsInfo.lyricsData)
                }
            }
            if (cancelled) {
                return
            }
            if (lyricsData != null) {
                // Both lyricsData and the value returned by setOffset(getOffset()) are handed to
                // the notifier.
                val finalLyric = lyricsData.setOffset(getOffset())
                LyricsNotifier.notifySuccess(this.music, LyricsDefine.DownloadStatus.SUCCESS, lyricsData, finalLyric, callback)
                return
            }
        }
        // Reached when nothing was downloaded or the parser returned null. Status 0, 1 or 2
        // reports FAILED and 3 reports NONE; after a parse failure the status is whatever the last
        // download left.
        when (status[0]) {
            0, 1, 2 -> LyricsNotifier.notifyStatus(this.music, LyricsDefine.DownloadStatus.FAILED, callback)
            3 -> LyricsNotifier.notifyStatus(this.music, LyricsDefine.DownloadStatus.NONE, callback)
        }
    }
}
