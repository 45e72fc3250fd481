/*
 * Holds the kids-zone recent list as a StateFlow that a screen observes while it calls
 * loadRecentList from a coroutine. Each load first publishes status 1 with no list, reads and
 * filters the recent list on the IO dispatcher, then publishes status 2 with the result back on
 * the caller's context.
 */
package cn.zenrevik.kwmusiccar.priletra.recent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.bean.RecentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import recent.RecentDataManager

/**
 * The books last played in the kids zone, newest first. Status 1 is loading, 2 loaded.
 */
class PrileTraRecentListViewModel : ViewModel() {
    data class RecentListState(val status: Int, val list: List<RecentBean>?)

    private val state = MutableStateFlow(RecentListState(1, null))
    val recentListState: StateFlow<RecentListState> = state

    suspend fun loadRecentList() {
        state.value = RecentListState(1, null)
        val list = withContext(Dispatchers.IO) {
            // Keeps only entries whose category is CATEGORY_KIDS, in the order of the recent list.
            RecentDataManager.getInstance().recentList.filter { it.categoryId == RecentDataManager.CATEGORY_KIDS }
        }
        state.value = RecentListState(2, list)
    }

    companion object {
        /**
         * The factory ignores modelClass and always builds this model, so the unchecked cast holds
         * only when this class is requested.
         */
        fun createFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return PrileTraRecentListViewModel() as T
                }
            }
        }
    }
}
