/*
 * Supplies the home recommended song lists, reusing an app-wide prefetch when one is running.
 * obtainHomeData either collects the prefetch results or fetches directly, and delivers the result
 * through the callback from viewModelScope, so the work stops when this ViewModel is cleared.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.mod.prefetch.HttpPrefetchViewModel
import cn.zenrevik.mod.prefetch.PrefetchFetcher
import kotlinx.coroutines.launch

class HomeRecommendViewModel : ViewModel() {

    companion object

    fun obtainHomeData(isReload: Boolean, callBack: (ApiResult<KwList<SongListInfo>>) -> Unit) {
        KwLog.logDebug("HttpPrefetch", "fetchHomeData start")
        // Scoped to the application, so a prefetch started elsewhere in the app is shared here.
        val prefetchViewModel : HttpPrefetchViewModel = ViewModelProvider(KwApp.getInstance()).get(HttpPrefetchViewModel::class.java)
        // A reload always bypasses the prefetch and fetches again.
        if (prefetchViewModel.isPrefetching() && isReload.not()) {
            viewModelScope.launch {
                // The callback runs once per emitted result, so a later emission calls it again.
                prefetchViewModel.prefetchResults.collect { prefetchResult ->
                    KwLog.logDebug("HttpPrefetch", "prefetchHomeData collect")
                    // A null, empty or failed prefetch result falls back to a direct fetch.
                    if (prefetchResult?.data == null || prefetchResult.isSuccess.not()) {
                        KwLog.logDebug("HttpPrefetch", "prefetchHomeData collect not success, reload list")
                        //直接请求songlist
                        val response = PrefetchFetcher().fetchSongLists()
                        callBack(response)
                    } else {
                        callBack(prefetchResult)
                    }
                }
            }
        } else {
            // Also taken when no prefetch is running, even if isReload is false.
            viewModelScope.launch {
                KwLog.logDebug("HttpPrefetch", "fetchHomeData isReload")
                val response = PrefetchFetcher().fetchSongLists()
                callBack(response)
            }
        }
    }



}
