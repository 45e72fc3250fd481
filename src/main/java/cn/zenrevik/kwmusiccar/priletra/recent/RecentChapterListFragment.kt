/*
 * Shows the recent items as a list that opens a detail page, with the layout file and the layout
 * manager both picked by screen orientation. The nav controller is taken in onCreate and views are
 * bound once inflated. Loading starts in onViewCreated and again on retry; each load asks the list
 * view model to load and then follows its state, switching between loading, empty and filled
 * views. Tapping an item navigates to the detail destination with the item's id, title and image.
 */
package cn.zenrevik.kwmusiccar.priletra.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.log.DebugLog
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.statistics.SourceType
import decoration.ItemSpacingDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RecentChapterListFragment : BaseKuwoFragment(), StateView.RetryListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mStateUtils: StateView
    private lateinit var mNavController: NavController
    private var mLoadJob: Job? = null
    /**
     * Built on first use in loadChapterList, and scoped to this fragment through the factory.
     */
    private val mViewModel: PrileTraRecentListViewModel by lazy {
        ViewModelProvider(
            this,
            PrileTraRecentListViewModel.createFactory()
        ).get(PrileTraRecentListViewModel::class.java)
    }

    init {
        setContentLayoutRes(if (ScreenUtils.isPortraitMode()) R.layout.priletra_recent_chapter_list_fragment_portrait else R.layout.priletra_recent_chapter_list_fragment)
    }

    override fun onViewInflated(
        inflater: LayoutInflater?,
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewInflated(inflater, view, savedInstanceState)
        // The !! makes a layout without R.id.recycler fail here rather than at the first render.
        mRecyclerView = view.findViewById<RecyclerView>(R.id.recycler)!!
        mStateUtils = StateView(view, this)
        view.findViewById<View>(R.id.iv_back)?.apply {
            setOnClickListener {
                // Uses the controller set in onCreate, which runs before the view exists.
                mNavController.popBackStack()
            }
        }
    }

    override fun onRetry() {
        loadChapterList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNavController = (NavHostFragment.findNavController(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadChapterList()
    }

    private fun renderChapterList(chapters: List<RecentBean>) {
        val ctx = context ?: return
        // Without a context, or while detached, the render is skipped and whatever list was shown
        // stays.
        if (!isAdded) return

        // Portrait uses a three-column vertical grid; otherwise the items sit in one horizontal
        // row.
        mRecyclerView.layoutManager = if (ScreenUtils.isPortraitMode()) KwGridLayoutManager(ctx, 3, RecyclerView.VERTICAL, false) else KwLinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        // Renders repeat on retry and on each filled state, so this check keeps the spacing from
        // being added more than once.
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(ItemSpacingDecoration())
        }
        // A new adapter is made on each render, so the click listener below is set again every
        // time.
        val adapter = ChargeResultWithMusics(ctx, chapters)
        mRecyclerView.adapter = adapter

        // 设置点击事件
        adapter.setOnItemClickListener(object : OnRecentItemClickListener {
            override fun onItemClick(recentBean: RecentBean) {
                try {
                    val sourceTypeStr =
                        SourceType.makeNoEmptyStr(recentBean.bookName)
                    // The source type path starts at this fragment's sourceType and appends the
                    // book name string as a child.
                    val arguments = buildArguments(sourceTypeStr, SourceType.makeSourceTypeWithRoot(this@RecentChapterListFragment.sourceType).appendChild(sourceTypeStr))
                    arguments.putLong("id", recentBean.bookId)
                    arguments.putString("title", recentBean.bookName)
                    arguments.putString("img", recentBean.img)
                    // Single top plus popping PrileTraDetailFragment inclusively keeps repeated
                    // taps from stacking detail pages.
                    val options = NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(
                            R.id.PrileTraDetailFragment,
                            true
                        )
                        .build()
                    mNavController.navigate(R.id.action_recent_to_detailFragment, arguments, options)
                } catch (e: Throwable) {
                    DebugLog.logError("RecentChapterListFragment", "跳转异常：" + e.message)
                }
            }
        })
    }

    private fun loadChapterList() {
        // Cancelling first keeps a retry from leaving an older collector updating the same views.
        mLoadJob?.cancel()
        mLoadJob = lifecycleScope.launch {
            mViewModel.loadRecentList()
            mViewModel.recentListState.collectLatest { state ->
                when (state.status) {
                    // Status 1 shows loading and 2 shows results; any other value leaves the views
                    // unchanged.
                    1 -> mStateUtils.showLoading()
                    2 -> {
                        mStateUtils.hideState()
                        val chapters = state.list
                        // A null or empty list shows the no-data view, and the current adapter is
                        // left untouched.
                        if (chapters.isNullOrEmpty()) {
                            mStateUtils.showNoData()
                        } else {
                            renderChapterList(chapters) // 渲染章节列表
                        }
                    }
                }
            }
        }
    }
}
