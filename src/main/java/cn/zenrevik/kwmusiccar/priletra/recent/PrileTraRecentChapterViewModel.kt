/*
 * Tracks player-state changes and turns them into UI states for the most recent chapter. At
 * construction it registers a listener with PlayerStateManager and loads once. Later loads come
 * from player events passed through dispatchPlayerState. Each load reads the recent list off the
 * main thread, pairs the first matching entry with a play status, and emits the result on
 * eventFlow. Clearing the ViewModel unregisters the listener.
 */
package cn.zenrevik.kwmusiccar.priletra.recent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.mod.playcontrol.PlayerState
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.player.PlayingInfoManager
import recent.RecentDataManager

class PrileTraRecentChapterViewModel : ViewModel() {
    /**
     * A replay of one keeps the latest ChapterUiState for a collector that subscribes after it was
     * emitted.
     */
    private val mutableEvents = MutableSharedFlow<ChapterUiState>(1)
    private val playerStateListener = PrileTraRecentChapterPlayerListener(this)

    private fun onPlayerState(state: PlayerState) {
        // Events for other content types, and statuses outside these four, cause no reload.
        if (state.content.contentType == 4) {
            val status = state.status
            if (status == PlayerState.Status.INIT || status == PlayerState.Status.PLAYING || status == PlayerState.Status.PAUSE || status == PlayerState.Status.STOP) {
                fetchChapterList(state.status)
            }
        }
    }
    val eventFlow = mutableEvents.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    companion object {
        // This static entry point lets code outside the class reach the private onPlayerState.
        @JvmStatic
        fun dispatchPlayerState(viewModel: PrileTraRecentChapterViewModel, state: PlayerState) {
            viewModel.onPlayerState(state)
        }

        fun createFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return PrileTraRecentChapterViewModel() as T
                }
            }
        }
    }

    /**
     * The first fetch gives collectors a state before any player event arrives.
     */
    init {
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener)
        fetchChapterList(PlayerStateManager.getInstance().playerState.status)
    }

    private fun fetchChapterList(status: PlayerState.Status) {
        viewModelScope.launch {
            val recentBean = withContext(Dispatchers.IO) {
                // This is null when the list is null or has no categoryId 1 entry, and then INIT
                // is emitted with a null bean.
                RecentDataManager.getInstance().recentList?.firstOrNull { it.categoryId == 1 }
            }
            // The given status only applies when the current chapter is the recent one
            var uiStatus = PlayerState.Status.INIT
            val currentChapter = PlayingInfoManager.getPlayer().currentChapter
            // For example, with contentType 4 and a current mRid equal to recentBean.chapterId,
            // PAUSE passes through; any mismatch emits INIT.
            if (currentChapter != null && PlayerStateManager.getInstance().playerState.contentType == 4 && recentBean != null && currentChapter.mRid == recentBean.chapterId) {
                uiStatus = status
            }
            mutableEvents.emit(ChapterUiState(uiStatus, recentBean))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This undoes the registration made in init, so the manager stops calling this cleared
        // ViewModel.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener)
    }
}
