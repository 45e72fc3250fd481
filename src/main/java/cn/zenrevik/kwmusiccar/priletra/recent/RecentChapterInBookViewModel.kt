/*
 * Tracks the most recent chapter of one book and whether it is the chapter now playing, and
 * publishes both as a replayed ChapterUiState. Creation registers a player listener and runs a
 * first fetch with the current player status. After that, player events for content type 4 in
 * PLAYING, PAUSE or STOP trigger a new fetch, and onCleared removes the listener. Each fetch reads
 * the recent record off the main thread, then compares it with the playing chapter.
 */
package cn.zenrevik.kwmusiccar.priletra.recent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.mod.playcontrol.PlayerState
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import recent.RecentDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.player.PlayingInfoManager

class RecentChapterInBookViewModel(
    val bookId: Long
) : ViewModel() {

    private val _chapterState = MutableSharedFlow<ChapterUiState>(replay = 1)
    /**
     * Eager sharing with replay 1 means a collector that arrives late still gets the latest
     * ChapterUiState.
     */
    val chapterState = _chapterState.shareIn(
        viewModelScope, 
        SharingStarted.Eagerly, 
        replay = 1
    )
    
    /**
     * Holds this view model and is unregistered in onCleared, after which the player manager no
     * longer reaches it.
     */
    private val playerListener = RecentChapterInAlbeRiaListener(this)

    init {
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerListener)
        fetchChapterListByBookId(PlayerStateManager.getInstance().getPlayerState().status)
    }

    private fun fetchChapterListByBookId(status: PlayerState.Status) {
        viewModelScope.launch {
            val chapterList = withContext(Dispatchers.IO) {
                RecentDataManager.getInstance().queryRecent(bookId).firstOrNull()
            }
            val nowPlayingInfo = PlayingInfoManager.getInstance().getCurrentChapter()
            // The given status only applies while this book's recent chapter is the one playing
            val newStatus = if (nowPlayingInfo != null) {
                // Example: with content type 4, playing mRid 55 and recent chapterId 55, a PAUSE
                // status is kept; with chapterId 60, no recent record, or another content type,
                // the result is INIT.
                if (nowPlayingInfo.mRid.takeIf {
                    PlayerStateManager.getInstance().getPlayerState().content.contentType == 4
                            && chapterList != null
                            && nowPlayingInfo.mRid == chapterList.chapterId
                } != null) status ?: PlayerState.Status.INIT
                else PlayerState.Status.INIT
            } else PlayerState.Status.INIT

            _chapterState.emit(ChapterUiState(newStatus, chapterList))
        }
    }

    private fun handlePlayerState(ps: PlayerState) {
        // Other content types and statuses are ignored, so after the first fetch the emitted state
        // changes only on play, pause or stop.
        if (4 == ps.content.contentType) {
            when (ps.status) {
                PlayerState.Status.PLAYING,
                PlayerState.Status.PAUSE,
                PlayerState.Status.STOP -> fetchChapterListByBookId(ps.status)
                else -> return
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerListener)
    }

    companion object {
        @JvmStatic
        fun onPlayerStateChanged(viewModel: RecentChapterInBookViewModel, state: PlayerState) {
            viewModel.handlePlayerState(state)
        }

        // 定义Factory
        fun createFactory(bookId: Long): ViewModelProvider.Factory {
            // Ignores modelClass and always builds a view model for the captured bookId, so the
            // unchecked cast holds only when RecentChapterInBookViewModel is requested.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return RecentChapterInBookViewModel(bookId) as T
                }
            }
        }
    }
}
