package cn.zenrevik.kwmusiccar.priletra.recent

import api.changting.ApiError
import api.changting.ChangTingApi
import api.changting.ResponseCallback
import cn.zenrevik.bean.ChapterBean
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.bean.online.ChapterListInfo
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.mod.playcontrol.PlayerState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import params.ChapterListParams
import app.player.PlayingInfoManager
import recent.RecentDataManager

object RecentContinuePlayHelper {
    // Loads chapter pages until the recent chapter is found, then starts the book from that chapter
    private fun fetchPlayListInLoop(recentBean: RecentBean) {
        // Main.immediate runs the paging on the caller's thread straight away when already on
        // main, so no dispatch is queued.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val chapters = arrayListOf<ChapterBean>()
            var targetIndex = 0
            var page = 0
            var completed = false
            val bookId = recentBean.bookId
            while (!completed) {
                // A failed page ends paging without playing, so the book never starts at a
                // chapter other than the recent one.
                val chapterListInfo = requestChapterList(page, bookId) ?: return@launch
                val list = chapterListInfo.getChapterBeans()
                // An empty page ends paging; if the chapter never appeared, playback starts at
                // index 0 of everything loaded.
                if (list == null || list.isEmpty()) {
                    completed = true
                } else {
                    chapters.addAll(list)
                    // Scans the whole accumulated list, so the index spans all loaded pages: a
                    // match on the 5th item of page 1 (size 30) gives 34.
                    for (index in chapters.indices) {
                        val chapterBean = chapters[index]
                        if (chapterBean.mRid == recentBean.chapterId) {
                            targetIndex = index
                            completed = true
                            break
                        }
                    }
                    page++
                }
            }

            val bookBean = RecentDataManager.getInstance().toBookBean(recentBean)
            PlayController.getInstance()
                .playBookWithProgress(bookBean, chapters, targetIndex, recentBean.progress)
        }
    }

    fun onPlayStateChanged(state: ChapterUiState?) {
        // Any status other than PLAYING or PAUSE, or a null state, reloads the book from the
        // recent entry; a null bean does nothing.
        when (state?.status) {
            PlayerState.Status.PLAYING -> PlayingInfoManager.getPlayer().pause()
            PlayerState.Status.PAUSE -> PlayingInfoManager.getPlayer().continuePlay()
            else -> state?.bean?.let { fetchPlayListInLoop(it) }
        }
    }

    private suspend fun requestChapterList(pageIndex: Int, bookId: Long) =
        suspendCoroutine<ChapterListInfo?> { continuation ->
            val request = ChapterListParams().apply {
                setPageIndex(pageIndex)
                setPageSize(30)
                setBookId(bookId)
                setType(3)
            }
            ChangTingApi.getChapterList(request, ChapterListCallback(continuation))
        }

    private class ChapterListCallback(
        private val continuation: Continuation<ChapterListInfo?>
    ) : ResponseCallback<ChapterListInfo?> {
        override fun onResult(error: ApiError?, result: ChapterListInfo?) {
            // The error is not passed on, so a failed request reaches the paging loop as a null
            // page, which ends it without playing.
            continuation.resume(result)
        }
    }
}
