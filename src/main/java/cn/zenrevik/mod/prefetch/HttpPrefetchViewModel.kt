/*
 * Runs a one-shot fetch of the home song lists in viewModelScope and hands its ApiResult to
 * observers through a replaying shared flow. prefetchHome starts the work, prefetchResults
 * delivers the latest result, and isPrefetching tells whether a fetch was started.
 */
package cn.zenrevik.mod.prefetch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class HttpPrefetchViewModel : ViewModel() {
    private var prefetchJob: Job? = null
    private val prefetchEvents = MutableSharedFlow<ApiResult<KwList<SongListInfo>>>(1)
    /**
     * Both flows replay one value, so a collector that subscribes after the fetch finished still
     * gets the result; sharing starts at the first subscriber.
     */
    val prefetchResults = prefetchEvents.shareIn(viewModelScope, SharingStarted.Lazily, 1)

    /**
     * True from the first prefetchHome call on, while the job runs and after it finishes; false
     * before any call.
     */
    fun isPrefetching() = prefetchJob != null && (prefetchJob!!.isActive || prefetchJob!!.isCompleted)

    fun prefetchHome() {
        KwLog.logDebug("HttpPrefetch", "prefetchHome start")
        // Each call launches a new fetch and keeps only the newest job here.
        prefetchJob = viewModelScope.launch {
            KwLog.logDebug("HttpPrefetch", "prefetchHome start in launch")
            val result = PrefetchFetcher().fetchSongLists()
            prefetchEvents.emit(result)
            KwLog.logDebug("HttpPrefetch", "job complete")
        }
    }

    companion object
}
