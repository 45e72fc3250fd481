/*
 * Shows an online song list or album as a paged list, plays tapped rows and keeps the rows in step
 * with playback, download and playlist events. onCreate reads the arguments and gets a view model,
 * which may be shared with a parent fragment, and asks it for the first page. onViewCreated builds
 * the views and then collects the view model's state flow. Each emission ends in onDataLoaded or
 * updateLoadState, which show or hide the state view, end paging and fill the adapter. Scrolling
 * to the last row asks for the next page. Taps on a row or on "play all" send a report and then go
 * through onPageChanged to start playback.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import recycler.BaseAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback3.CallbackUtil
import app.callback3.StateListener
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.adapter.MusicResultAdapter
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences
import cn.zenrevik.kwmusiccar.ui.bean.UIState
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver
import cn.zenrevik.kwmusiccar.util.MusicListUtils
import cn.zenrevik.kwmusiccar.util.PlayController
import cn.zenrevik.kwmusiccar.util.ToastUtils
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.mod.download.DownloadState
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.statistics.SourceType
import app.auto.ConfigHolder
import decoration.SpaceItemDecoration
import download.DownloadTask
import event.EventBus
import event.EventType
import player.listener.EmptyMusicListener
import player.listener.EmptyPlayDelegateListener
import app.log.LogReporter
import prefs.PreferenceHelper
import app.screen.PayVipCountView
import skin.SkinManager
import app.xpm.XpmManager
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * Acts as the StateView retry target and a StateListener. Its three observers are subscribed in
 * initData and removed in onDestroyView.
 */
open class OnlineMusicListFragment : BaseKuwoFragment(), StateView.RetryListener, StateListener {

    private lateinit var mViewModel: OnlineMusicListViewModel
    private var keyword: String? = null
    private var autoPlay = false
    private lateinit var mStateUtils: StateView
    private var operationText: TextView? = null
    private var operationIcon: TextView? = null
    private var playAllText: TextView? = null
    /**
     * Number of rows in the latest list that are not disabled, restricted or hidden. It is rebuilt
     * from zero on every data delivery.
     */
    private var validSongCount: Int = 0
    private var searchHeader: PayVipCountView? = null
    private var initialIndex = 0

    private var recyclerView: RecyclerView? = null
    /**
     * Paging flags. hasMore becomes false for good once the end of the list is detected.
     * loadingMore blocks a second page request until the current one succeeds or fails.
     */
    private var hasMore: Boolean = true
    private var loadingMore: Boolean = false

    /**
     * Stays -1 unless a BaseQukuItem is passed under "keyInfo". In that case it holds that item's
     * id, which is also used for the load-duration report.
     */
    private var listItemId: Long = -1

    /**
     * listId and listClass go into every play report. They stay empty when no list info was
     * passed.
     */
    private var listId: String? = ""
    private var listClass: String? = ""
    private var tabIndex: TabIndex? = null

    private var listInfo: BaseQukuItem? = null
    private val vipDialog = PlayPermissionChecker()

    private lateinit var mFragmentArgs: MusicListPreferences

    private val mAdapter by lazy { MusicResultAdapter(this) }

    /**
     * Chooses the vertical layout variant in portrait mode, before any view is created.
     */
    init {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_base_music_list_ver)
        } else {
            setRootLayoutRes(R.layout.fragment_base_music_list)
        }
    }

    enum class TabIndex {
        VINYL, FIVEONE, HIRES, VIPSONG
    }

    /**
     * With isShowLyric set, any loaded playlist reloads this list. Otherwise only the one playlist
     * type named here causes a rebind of the rows.
     */
    private val musicListObserver = object : EmptyMusicListener() {
        override fun onPlaylistLoaded(
            playListType: String?,
            fullPlayList: List<Music>?,
            vipPlayList: List<Music>?
        ) {
            if (mFragmentArgs.isShowLyric) {
                loadData(false)
            } else if (playListType == "我喜欢听") {
                requireAdapter().notifyDataSetChanged()
            }
        }
    }

    /**
     * Each playback change rebinds the rows through refreshWithScroll. That lets the playing
     * marker follow the current song, given the list and whether the mini player should be hidden.
     */
    private val playObserver = object : EmptyPlayDelegateListener(){
        override fun onPlayStopped() {
            requireAdapter().refreshWithScroll(recyclerView, shouldHideMiniPlayer())
        }

        override fun onMusicPlay(music: Music?) {
            requireAdapter().refreshWithScroll(recyclerView, shouldHideMiniPlayer())
        }

        override fun onMusicQueued(music: Music?) {
            requireAdapter().refreshWithScroll(recyclerView, shouldHideMiniPlayer())
        }

        override fun onPlayPaused() {
            requireAdapter().refreshWithScroll(recyclerView, shouldHideMiniPlayer())
        }

        override fun onPlayError(code: PlayDelegate.ErrorCode?) {
            requireAdapter().refreshWithScroll(recyclerView, shouldHideMiniPlayer())
        }

    }

    /**
     * Logs every download event, but only a finished task triggers a full rebind of the rows.
     */
    private val downloadObserver = object : EmptyPlayObserver() {
        override fun onMusicAdded(task: DownloadTask?) {
            Log.e("IDownloadMgrObserver", "${task?.music?.name} ${task?.state}")
            if (task?.state == DownloadState.Finished) {
                requireAdapter().notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Row tap handler. It builds a report path from the source-type path plus a page segment
         * and the song name, sends it, and only then calls onPageChanged. The report is therefore
         * sent even if the permission check later blocks playback.
         */
        private fun onMusicItemClick(fragment: OnlineMusicListFragment, adapter: BaseAdapter, pos: Int) {
            val info = SourceType.makeSourceTypeWithRoot(fragment.getSourceType())
            val music = adapter.getItem(pos) as? Music
            // Reads the row's view type from this fragment's adapter, not from the adapter
            // argument, to filter out rows that cannot be played.
            val type = fragment.requireAdapter().getItemViewType(pos)
            // rows of type -1001 are not playable
            if (type == -1001) {
                return
            }

            val musicName = music?.name
            val elemName: String = SourceType.makeNoEmptyStr(musicName)

            val contentPath: String = info.generatePath(true)!!
            var path = contentPath
            // The page segment depends on a marker in the source path. For example, a path with
            // the marker becomes "<path>->歌单详情页-><song>"; any other path gets the album detail
            // segment.
            if (path.contains("VIP歌单")) {
                path = "$path->歌单详情页->${musicName}"
            } else {
                path = "$path->专辑详情页->${musicName}"
            }
            val map: MutableMap<String, String> = HashMap()
            map["EVENT_NAME"] = fragment.getPlayEventName()
            map["page_id"] = fragment.getPageCode()
            map["elem_id"] = music?.rid.toString()
            map["elem_name"] = elemName
            map["list_id"] = fragment.listId ?: ""
            map["list_class"] = fragment.listClass ?: ""
            LogReporter.reportKeyValueExtras(path, "PLAY", map)

            fragment.onPageChanged(pos)
        }

        /**
         * Play-all handler. It reports the same way as a row tap, with the play-all event name and
         * a fixed element name, then starts playback from index 0.
         */
        private fun onPlayAllClick(fragment: OnlineMusicListFragment, v: View?) {
            val info: SourceType = SourceType.makeSourceTypeWithRoot(fragment.getSourceType())

            val elemName = "全部播放"

            val map: MutableMap<String, String> = HashMap()
            map["EVENT_NAME"] = fragment.getPlayAllEventName() ?: ""
            map["page_id"] = fragment.getPageCode()
            map["elem_name"] = elemName
            map["list_id"] = fragment.listId ?: ""
            map["list_class"] = fragment.listClass ?: ""
            val contentPath: String = info.generatePath(true)!!
            var path = contentPath
            if (contentPath.contains("VIP歌单")) {
                path = "$path->歌单详情页->全部播放按钮"
            } else {
                path = "$path->专辑详情页->全部播放按钮"
            }
            LogReporter.reportKeyValueExtras(path, "PLAY", map)
            fragment.onPageChanged(0)
        }

    }

    /**
     * Retry from the state view restarts the load-duration report and asks again with the flag set
     * to false.
     */
    override fun onRetry() {
        reportPageLoadFinish()
        loadData(false)
    }

    /**
     * Plays the adapter's whole list starting at index i. An index past the end does nothing
     * because of getOrNull. With isShowSubtitle set, playback goes ahead only if the VIP
     * permission check passes.
     */
    override fun onPageChanged(i: Int) {
        val musics: List<Music> = requireAdapter().getMusics()!!
        if (musics.getOrNull(i) != null) {
            if (mFragmentArgs.isShowSubtitle) {
                if (!vipDialog.checkPlayPermission(activity, true, R.string.dialog_vip_open_listen_quality_tips,
                        false, "vipcontent_vipsong_play")
                ) {
                    return
                }
            }
            PlayController.getInstance().replaceAndPlay(musics, i)
            val baseQukuItem = listInfo
            // Saves the id of the list being played, but only for SongListInfo or AlbumInfo. Any
            // other source saves an empty string.
            PreferenceHelper.savePreference("appconfig", "key_pre_play_list_from",
                if (baseQukuItem is SongListInfo || baseQukuItem is AlbumInfo) baseQukuItem.id.toString() else "",
                true
            )
        }
    }


    /**
     * Each delivery carries every row loaded so far, so setData replaces the adapter contents
     * rather than appending.
     */
    fun onDataLoaded(musicKwList: KwList<Music>, isLoadMore: Boolean) {
        reportPageLoadError("REQUEST_COST")
        mStateUtils.hideState()
        // Paging ends when the total is reached, e.g. total 120 with 120 rows. It also ends when a
        // load-more returns no more rows than the adapter already holds, e.g. 60 rows back with 60
        // already shown.
        if (musicKwList.total <= musicKwList.list.size ||
            isLoadMore && musicKwList.list.size == requireAdapter().getMusics().size
        ) {
            this.hasMore = false
        }
        loadingMore = false
        // Clears the loading flag and the footer that the scroll listener added, so the next
        // scroll to the end can ask for another page.
        requireAdapter().removeFooter()

        // Counts rows that are neither disabled, restricted nor hidden. validSongCount is reset
        // first because each received list holds every row loaded so far.
        validSongCount = 0
        musicKwList.list.forEach {
            if (!it.isDisabled() && !it.isRestricted() && !it.isHidden()) {
                validSongCount++
            }
        }

        updateCount(validSongCount)

        if (mFragmentArgs.isShowRank) {
            reportPageLoadError("DATA_RENDER_COST")
            reportPageLoadWithDuration("SONGLIST_DETAIL_NEW", listItemId)
        }
        requireAdapter().setData(musicKwList.list)

        // Auto-play fires once, on the first full load only. The flag is cleared first, then the
        // row at initialIndex is played.
        if (!isLoadMore && autoPlay) {
            autoPlay = false
            onPageChanged(initialIndex)
        }
    }

    // errorCode 2: network error, 3: no data
    fun updateLoadState(errorCode: Int, isLoadMore: Boolean) {
        // A failed first load replaces the screen with a state view. A failed page load keeps the
        // rows, removes the footer, ends paging on code 3 and shows a toast on code 2.
        if (!isLoadMore) {
            when (errorCode) {
                2 -> mStateUtils.showNetworkError()
                3 -> mStateUtils.showNoData()
                else -> mStateUtils.showServerError()
            }
        } else {
            if (3 == errorCode) {
                this.hasMore = false
            }
            loadingMore = false
            requireAdapter().removeFooter()
            if (2 == errorCode) {
                ToastUtils.postToastForced("网络异常")
            }
        }
    }

    private fun fillMusicList(musics: MutableList<Music>) {
        MusicListUtils.applyMusicList(musics, getSourceType(), true)
    }

    private fun requireAdapter(): MusicResultAdapter = mAdapter

    /**
     * The header is refreshed only for a positive count. hide is then called whatever the count
     * is.
     */
    private fun updateCount(count: Int) {
        if (count > 0) {
            searchHeader?.refresh(count)
        }
        searchHeader?.hide()
    }

    /**
     * searchHeader exists only when a non-empty keyword was set through setKeyword before the view
     * was built, so every later use of it is null-safe.
     */
    private fun initViews(view: View) {
        mStateUtils = StateView(view, this)
        if (StringUtils.isNotEmpty(keyword)) {
            searchHeader = PayVipCountView(view, keyword)
        }

        val headerLayout = view.findViewById<RelativeLayout>(R.id.root_search_music)!!
        // A non-zero marginLeft from the arguments is written into the header's layout params. The
        // cast assumes those params are FrameLayout.LayoutParams.
        if (mFragmentArgs.marginLeft != 0) {
            val relativeLayoutParams = headerLayout.layoutParams
            val lp = relativeLayoutParams as FrameLayout.LayoutParams
            lp.leftMargin = mFragmentArgs.marginLeft
        }

        headerLayout.setFitsSystemWindows(
            ConfigHolder.shouldFitSystemWindows(this, R.id.root_search_music)
        )

        playAllText = view.findViewById(R.id.text_play_all)
        ViewUtils.setDescriptionRes(playAllText, R.string.play_all_text)
        val playAllLayout: View = view.findViewById<View>(R.id.layout_play_all)!!
        val viewPlay = view.findViewById<LinearLayout>(R.id.ll_play)!!
        val imgView = view.findViewById<ImageView>(R.id.img_play_all)!!
        operationIcon = view.findViewById(R.id.iv_operation)
        operationText = view.findViewById(R.id.text_operation)
        val viewBatch = view.findViewById<View>(R.id.ll_batch)!!
        viewPlay.setOnClickListener {
            onPlayAllClick(this, it)
        }

        imgView.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.playall))
        // Argument flags decide whether the play-all row and the batch row are shown.
        playAllLayout.visibility = if (mFragmentArgs.isShowCover) View.VISIBLE else View.GONE
        viewBatch.visibility = if (!mFragmentArgs.isShowFavorite) View.GONE else View.VISIBLE

        initRecyclerView(view)
        // Applies the colors of the current skin mode at once, so the first display matches the
        // theme.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode)
    }

    private fun initRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycle_view)!!
        // A grid with one column, so rows are laid out as a plain vertical list.
        val lm = KwGridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        val decoration = SpaceItemDecoration(1, resources.getDimension(R.dimen.x1).toInt())
        recyclerView.layoutManager = lm
        recyclerView.addItemDecoration(decoration)

        onRecyclerViewCreated(recyclerView)

        val musicAdapter = requireAdapter()
        musicAdapter.setListPreferences(mFragmentArgs)
        recyclerView.adapter = requireAdapter()

        // Paging trigger. On each scroll-state change, if more data may exist, the last item is
        // visible and no request is running, it sets loadingMore, posts a footer and asks for the
        // next page.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (mFragmentArgs.isShowDuration) {
                    // With isShowDuration set, scroll states are also sent to the XpmManager
                    // monitor.
                    XpmManager.notifyMonitor(2, "MUSICLIST", newState)
                }

                if (!hasMore) {
                    return
                }
                val llm: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                val lastPos = llm.findLastVisibleItemPosition()
                val totalCount = llm.itemCount

                if (lastPos == totalCount - 1 && !loadingMore && totalCount > 0) {
                    loadingMore = true
                    // The footer is added through post, so the adapter changes after this scroll
                    // callback returns.
                    recyclerView.post { requireAdapter().addFooter() }
                    loadData(true)
                }
            }
        })
        requireAdapter().setOnItemClickListener { adapter, pos ->
            onMusicItemClick(
                this, adapter, pos
            )
        }

        // Kept for the play observers, which pass it to refreshWithScroll.
        this.recyclerView = recyclerView
    }

    /**
     * Launches on the fragment's lifecycle scope and passes the flag straight to requestList. Page
     * loads pass true; retry and the playlist observer pass false.
     */
    private fun loadData(isRefresh: Boolean) {
        lifecycleScope.launch {
            mViewModel.requestList(isRefresh)
        }
    }

    /**
     * The flag picks the deep or the shallow text color. initViews passes the skin's deep-mode
     * flag. The adapter, state view and header get the same mode, and all rows are rebound.
     */
    override fun onUserVisibleChanged(isVisible: Boolean) {
        super.onUserVisibleChanged(isVisible)
        if (isVisible) {
            // 深色
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1),
                playAllText, operationIcon, operationText
            )

        } else {
            // 浅色
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1),
                playAllText, operationIcon, operationText
            )
        }
        mStateUtils.refreshColors()
        requireAdapter().setDeepTheme(isVisible)
        requireAdapter().notifyDataSetChanged()
        searchHeader?.setDeepMode(isVisible)

        ConfigHolder.getStatManager().reportVisibility(this, isVisible)
    }

    private fun initData() {
        // These three subscriptions are removed in onDestroyView.
        EventBus.getInstance().subscribe(EventType.PLAY_STATE, playObserver)
        EventBus.getInstance().subscribe(EventType.DOWNLOAD, downloadObserver)
        EventBus.getInstance().subscribe(EventType.MUSIC_LIST, musicListObserver)

        reportPageLoadError("INFLATE_COST")

        // Starts a keyword search in the view model; the keyword may be null.
        lifecycleScope.launch { mViewModel.search(keyword) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection lives as long as the view lifecycle, and each emission drives the state
            // view and adapter.
            mViewModel.stateFlow().collect { status ->
                KwLog.logInfo("OnlineMusicListFragment", "request collect ${status.status} isLoadMore = ${status.isLoadMore}")
                when (status.status) {
                    UIState.LOADING -> mStateUtils.showLoading()
                    UIState.SUCCESS -> {
                        // A success with a null or empty list is treated as the no-data error
                        // (code 3). On a first load this shows the empty view; on a page load it
                        // ends paging.
                        val data = status.musicKwList?.takeIf { it.size() > 0 }
                        if (data == null) {
                            updateLoadState(3, status.isLoadMore)
                        } else {
                            onDataLoaded(data, status.isLoadMore)
                            // The adapter gets the rows before they are passed to MusicListUtils
                            // with this fragment's source type.
                            fillMusicList(data.list)
                        }
                    }
                    UIState.FAIL -> updateLoadState(status.errorCode , status.isLoadMore)
                    else -> {}
                }
            }
        }
    }

    /**
     * Binds this fragment to CallbackUtil each time onStart2 runs.
     */
    override fun onStart2() {
        CallbackUtil.bind(this)
    }

    /**
     * The 5.1 and Hi-Res tabs count as album pages; every other tab, or none, counts as a song
     * list page. The two event-name methods below follow the same split.
     */
    override fun getPageCode(): String {
        return when (tabIndex) {
            TabIndex.FIVEONE, TabIndex.HIRES -> "AlbumDetail"
            else -> "MusicListDetail"
        }
    }

    fun getPlayEventName(): String {
        return when (tabIndex) {
            TabIndex.FIVEONE, TabIndex.HIRES -> "click_AlbumDetail_Music"
            else -> "click_MusicListDetail_Music"
        }
    }

    fun getPlayAllEventName(): String? {
        return when (tabIndex) {
            TabIndex.FIVEONE, TabIndex.HIRES -> "click_AlbumDetail_PlayAll"
            else -> "click_MusicListDetail_PlayAll"
        }
    }

    /**
     * These two report hooks are overridden to do nothing.
     */
    override fun reportPageIn() {
    }

    override fun reportPageOut() {
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * Checks the source-type path against the home titles in this order, and the first match wins.
     * A path that matches none of them falls back to VINYL. It must run after the source type can
     * produce a path, because getPageCode and the event names depend on it.
     */
    fun resolveTabIndex() {
        val contentPath: String = getSourceType().generatePath(true)!!
        tabIndex = when {
            contentPath.contains(
                KwApp.getInstance().getString(R.string.home_vinyl_music_title)
            ) -> TabIndex.VINYL
            contentPath.contains(
                KwApp.getInstance().getString(R.string.home_surround_title)
            ) -> TabIndex.FIVEONE
            contentPath.contains(
                KwApp.getInstance().getString(R.string.home_hires_title)
            ) -> TabIndex.HIRES
            contentPath.contains(
                KwApp.getInstance().getString(R.string.home_songlist_title)
            ) -> TabIndex.VIPSONG
            else -> TabIndex.VINYL
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getPageLoadReporter(savedInstanceState)
        val args: Bundle? = arguments
        // Falls back to default MusicListPreferences when no "KEY_ARGS" parcel was passed, so
        // mFragmentArgs is always set once onCreate returns.
        mFragmentArgs = args?.getParcelable<MusicListPreferences>("KEY_ARGS") ?: MusicListPreferences()

        // Auto-play is only turned on for a fresh creation, by the argument flag or isShowArtist.
        // A state restore turns it off so playback is not restarted.
        if (savedInstanceState == null) {
            autoPlay = arguments?.getBoolean("key_autoS_play") == true || mFragmentArgs.isShowArtist
        } else {
            autoPlay = false
        }

        val info = arguments?.getSerializable("keyInfo") as? BaseQukuItem
        listInfo = info
        if (info != null) {
            listItemId = info.id
            listId = info.id.toString()
            listClass = info.itemType.toString()
        }

        // sortOrder from the arguments is used as the row index that auto-play starts from.
        initialIndex = mFragmentArgs.sortOrder

        // Uses the parent fragment's store when there is one, so the view model and its loaded
        // pages can outlive this fragment.
        val viewModelStore = parentFragment?.viewModelStore ?: viewModelStore
        val factory = OnlineMusicListViewModel.createFactory(listInfo, mFragmentArgs.isShowAlbum)
        mViewModel = ViewModelProvider(viewModelStore, factory).get(OnlineMusicListViewModel::class.java)
        KwLog.logInfo("OnlineMusicListFragment", "mViewModel ${mViewModel.hashCode()}")
        // The first request starts here, before the view exists. The state flow collector started
        // in initData picks up its result.
        mViewModel.requestList(false, true)
        resolveTabIndex()
    }

    /**
     * Removes the subscriptions made in initData, so a view built again later does not subscribe
     * twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().unsubscribe(EventType.PLAY_STATE, playObserver)
        EventBus.getInstance().unsubscribe(EventType.DOWNLOAD, downloadObserver)
        EventBus.getInstance().unsubscribe(EventType.MUSIC_LIST, musicListObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because the collector in initData uses the state view and the
        // adapter set up there.
        initViews(view)
        initData()
    }
}
