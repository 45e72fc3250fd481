/*
 * Turns ad request results, playback progress and ad events into tracking requests through
 * AdStatistics.report. Each request carries an action=<name> parameter. reportUrl is the single
 * sending point and skips null urls. Quartile progress events are deduplicated in reportedEvents.
 * Every reportAudioAdEvent call clears that list, so quartiles become reportable again for the
 * next playback.
 */
package cn.zenrevik.mod.ad.tencent.log.reporter

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter.AudioAdEvent
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter.ImageAdEvent
import cn.zenrevik.mod.ad.tencent.log.reporter.ITencentAdReporter.ShowError
import java.util.ArrayList
import tencententity.AdEntity
import r5.AdResponse
import statistics.AdStatistics

open class TencentReporter : ITencentAdReporter {


    private var requestUrl: String? = null
    /**
     * Holds the quartile names already sent successfully. A failed send is not recorded, so a
     * later progress tick can retry it.
     */
    private val reportedEvents: MutableList<String> = ArrayList()


    /**
     * Maps request result codes to error categories. Unknown codes are only logged and return
     * null, so the caller sends nothing for them.
     */
    private fun codeToShowError(code: Int): ShowError? {
        return when (code) {
            2 -> ShowError.REQUEST_FAIL
            3001, 3005, 3007 -> ShowError.PARSE_JSON_FAIL
            4002 -> ShowError.NO_AD
            else -> {
                KwLog.logInfo(TAG, "codeToParam code= $code")
                null
            }
        }
    }

    // 同一事件只上报一次，上报成功后记录
    private fun reportOnce(url: String?, event: String) {
        if (!reportedEvents.contains(event)) {
            if (reportUrl(url, event)) {
                reportedEvents.add(event)
            }
        }
    }


    override fun reportRequestError(result: ApiResult<AdResponse<AdEntity>>) {
        KwLog.logInfo(TAG, "reportRequestError: " + result.code)
        val response = result.data
        // Without a response there is no response url. So only REQUEST_FAIL can be reported, and
        // only when requestUrl is set.
        if (response == null) {
            KwLog.logInfo(TAG, "data is null code =" + result.code)
            requestUrl?.let {
                reportError(it, ShowError.REQUEST_FAIL)
            }
            return
        }
        // Code 0 means the request succeeded. A null or empty ad list is still reported as a parse
        // failure.
        if (result.code == 0) {
            if (response.ads.isNullOrEmpty()) {
                reportError(response.url, ShowError.PARSE_JSON_FAIL)
            }
        } else {
            codeToShowError(result.code)?.let {
                reportError(response.url, it)
            }
        }

    }

    override fun reportProgress(
        position: Int,
        duration: Int,
        entity: AdEntity
    ) {
        // A zero duration is skipped to avoid dividing by zero. Example: position 30000 and
        // duration 40000 give 0.75, so thirdQuartile is sent; a ratio of 0.6 sends only midpoint.
        // The checks run highest first, so one tick sends at most one quartile. A lower quartile
        // skipped by a jump in position is never sent afterwards.
        if (duration != 0) {
            val progress = position * 1.0f / duration
            if (progress >= 0.75f) {
                // 3/4进度上报
                reportOnce(entity.audioTrackUrl, "thirdQuartile")
            } else if (progress >= 0.5f) {
                // 1/2
                reportOnce(entity.audioTrackUrl, "midpoint")
            } else if (progress >= 0.25f) {
                // 0.25
                reportOnce(entity.audioTrackUrl, "firstQuartile")
            }
        }
    }


    override fun reportError(url: String?, error: ShowError) {
        KwLog.logInfo(TAG, "error: " + error.getReportName() + " url: " + url)
        reportUrl(url, error.getReportName())
    }


    override fun reportAudioAdEvent(event: AudioAdEvent, entity: AdEntity) {
        KwLog.logInfo(TAG, "reportAudioAdEvent event: $event,entity $entity")
        // Clearing here lets the next ad's quartiles be reported again.
        reportedEvents.clear()
        reportUrl(entity.audioTrackUrl, event.getEventName())
    }

    override fun reportImageAdEvent(event: ImageAdEvent, entity: AdEntity) {
        KwLog.logInfo(TAG, "reportImageAdEvent event: $event,entity $entity")
        reportUrl(entity.imageTrackUrl, event.getEventName())
        // A View also sends the impression url, with no action parameter.
        if (event == ImageAdEvent.View) {
            reportUrl(entity.imageViewUrl, null)
        }
    }


    protected fun reportUrl(url: String?, action: String?): Boolean {
        KwLog.logInfo(TAG, "report $action url=$url")
        if (url == null) {
            return false
        }
        // Returns AdStatistics.report's result. reportOnce uses it to decide whether to record the
        // event as sent.
        return AdStatistics.report(url, if (action == null) null else "action=$action")
    }


    companion object {
        private const val TAG = "TencentReporter"
    }
}
