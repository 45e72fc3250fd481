/*
 * Fetches the songs of a song list, album, artist or chart in pages of PAGE_SIZE and publishes
 * them through a StateFlow of ListStatus. requestList picks the KwApiV2 call by the list's type,
 * and onPage merges each answer into the song buffer. emitList then sends a copy of the whole
 * buffer together with the server's total. The loading flag allows one request at a time, while
 * page and total decide whether a further page is asked for.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.presenter.RequestPresenter
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.BillboardInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.kwmusiccar.ui.bean.UIState
import cn.zenrevik.open.KwApiV2
import cn.zenrevik.open.ResultCallback
import cn.zenrevik.open.base.FetchSongLitMusicType
import cn.zenrevik.open.base.SortArtistAlbumType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The songs of an online list (song list, album, artist or chart), fetched page by page from the
 * content server. The keyword is the page's pay-bar tag (e.g. "PLAYLIST"), not a filter: every song shows.
 */
class OnlineMusicListViewModel(private val listInfo: BaseQukuItem?, val isShowAlbum: Boolean) : ViewModel() {
    /**
     * Holds LOADING for a first page, FAIL with a mapped code, or SUCCESS with every song received
     * so far.
     */
    private val state = MutableStateFlow(ListStatus())
    private val musics = ArrayList<Music>()
    private var total = 0
    /**
     * Zero-based number of the last page that arrived.
     */
    private var page = 0
    private var loading = false
    private var keyword: String? = null

    fun stateFlow(): StateFlow<ListStatus> = state

    /**
     * isLoadMore asks for the next page, else the list is fetched from its first page. A first
     * request of a list already loaded shows what is there.
     */
    @JvmOverloads
    fun requestList(isLoadMore: Boolean, first: Boolean = false) {
        if (first && musics.isNotEmpty()) {
            emitList(false)
            return
        }
        // A request already running wins, and a load-more stops once the buffer holds total songs.
        // With total 75, page 2 is asked for after pages 0 and 1 (60 songs); once it arrives (75
        // songs), nothing more is asked for.
        if (loading || isLoadMore && musics.size >= total) {
            return
        }
        // A load-more asks for the page after the last one received; a fresh load restarts at page
        // 0.
        val pn = if (isLoadMore) page + 1 else 0
        if (!isLoadMore) {
            state.value = ListStatus(UIState.LOADING)
        }
        val callback = ResultCallback<KwList<Music>> { result -> onPage(result, pn, isLoadMore) }
        // loading is true only when the API returned a call object, so a null call leaves further
        // requests open.
        loading = when (val info = listInfo) {
            is SongListInfo -> KwApiV2.fetchMusicBySongListId(info.id, pn, PAGE_SIZE, FetchSongLitMusicType.Filter, callback) != null
            is AlbumInfo -> KwApiV2.fetchAlbumMusic(info, pn, PAGE_SIZE, callback) != null
            is ArtistInfo -> KwApiV2.fetchArtistMusic(info, SortArtistAlbumType.Hot, pn, PAGE_SIZE, callback) != null
            is BillboardInfo -> KwApiV2.fetchBillbroadMusic(info, pn, PAGE_SIZE, callback) != null
            else -> {
                // A null or unknown list type cannot be fetched and fails at once with code 3.
                state.value = ListStatus(UIState.FAIL, errorCode = 3, isLoadMore = isLoadMore)
                false
            }
        }
    }

    @JvmOverloads
    fun refresh(isLoadMore: Boolean, first: Boolean = false) = requestList(isLoadMore, first)

    fun search(keyword: String?) {
        this.keyword = keyword
        if (musics.isNotEmpty()) {
            emitList(false)
        }
    }

    private fun onPage(result: ApiResult<KwList<Music>>?, pn: Int, isLoadMore: Boolean) {
        // Cleared first so the next request can go, even after a failure.
        loading = false
        val data = result?.data
        if (result == null || !result.isSuccess || data == null) {
            // A null result is reported with code 2 before mapping.
            state.value = ListStatus(UIState.FAIL, errorCode = RequestPresenter.mapErrorCode(result?.code ?: 2), isLoadMore = isLoadMore)
            return
        }
        if (!isLoadMore) {
            // A fresh load replaces the buffer; a load-more appends to it.
            musics.clear()
        }
        musics.addAll(data.list ?: emptyList())
        total = data.total
        page = pn
        emitList(isLoadMore)
    }

    private fun emitList(isLoadMore: Boolean) {
        // The buffer is copied, so a later page does not change a list already emitted.
        val list = KwList(ArrayList(musics))
        list.total = total
        state.value = ListStatus(UIState.SUCCESS, list, 0, isLoadMore)
    }

    companion object {
        private const val PAGE_SIZE = 30

        @JvmStatic
        fun createFactory(listInfo: BaseQukuItem?, isShowAlbum: Boolean): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    OnlineMusicListViewModel(listInfo, isShowAlbum) as T
            }

        @JvmStatic
        fun provideFactory(listInfo: BaseQukuItem?, isShowAlbum: Boolean) = createFactory(listInfo, isShowAlbum)
    }
}
