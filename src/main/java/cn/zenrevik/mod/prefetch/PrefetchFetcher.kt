/*
 * Turns the callback-based home list request into a suspend call that resumes with the ApiResult
 * passed to onResult. onResult must fire exactly once: a second call makes resume throw, and no
 * call leaves the caller suspended.
 */
package cn.zenrevik.mod.prefetch

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.open.KwApiV2
import cn.zenrevik.open.ResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PrefetchFetcher {
    suspend fun fetchSongLists() = suspendCoroutine<ApiResult<KwList<SongListInfo>>> {
        KwApiV2.fetchHomeClassifyList(object : ResultCallback<KwList<SongListInfo>> {
            override fun onResult(result: ApiResult<KwList<SongListInfo>>) {
                it.resume(result)
            }
        })
    }
}
