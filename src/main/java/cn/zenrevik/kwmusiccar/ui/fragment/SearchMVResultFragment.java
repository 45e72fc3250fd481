/*
 * Shows MV (video) search results as a paged grid, with pull-to-refresh and load-more. The keyword
 * comes from the "key" argument in onCreate, and onViewCreated builds the grid once per view
 * before attaching the presenter. Each refresh or load-more goes through loadData, which asks the
 * presenter for one page of pageSize items. Results come back through the VideoPagedCallback
 * methods: onPageLoaded adds to videos and updates the adapter, and onError shows an error state
 * or a toast. The videos list is shared by paging, the adapter and the item-click handler, and
 * onDestroyView resets it together with stateView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.DebugLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.VideoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.SearchApi;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.ThemeListener;
import app.screen.SupportRegistry;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import app.callback3.VideoPagedCallback;

import app.presenter.VideoSearchPresenter;

import app.xpm.XpmManager;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import decoration.SpaceItemDecoration;

import tracking.ArgumentTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索MV结果页
 */
public class SearchMVResultFragment extends BaseOnlineListFragment<VideoPagedCallback, VideoSearchPresenter, Video>
        implements VideoPagedCallback, StateView.RetryListener, StateListener, ThemeListener {

    private StateView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;

    /**
     * Holds every page loaded so far. It is handed to the adapter after each page and to the
     * player on click, and onDestroyView swaps in a new empty list.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * Sent unchanged as the page size of every search request.
     */
    private int pageSize = 30;
    /**
     * Never reassigned in this class, so every search passes -1.
     */
    private int searchType = -1;
    /**
     * Read from the "key" argument in onCreate; stays null when there are no arguments, and is
     * still sent as null.
     */
    private String searchKeyword;

    public SearchMVResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Pull-to-refresh calls loadData(true) to clear and reload from the start; load-more calls
     * loadData(false) to append the next page. Binding the scroll bar lets the refresh layout
     * drive it.
     */
    private void setupRefresh() {
        refreshLayout.init();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    /**
     * Uses 2 columns in portrait and 3 in landscape. Narrow screens always get 2: in landscape, if
     * x720 resolves to 480px, which is under 540, the count drops from 3 to 2.
     */
    private int calcColumnCount(boolean isPortrait) {
        int columnCount = isPortrait ? 2 : 3;
        int dimenPx = getResources().getDimensionPixelOffset(R.dimen.x720);
        if (dimenPx < 540) {
            columnCount = 2;
        }
        return columnCount;
    }

    private void initView(View view) {
        DebugLog.logInfo("SearchMVResultFragment", "initView" + "----------" + (stateView == null));
        // All setup runs once per view, because stateView is set before anything else and cleared
        // in onDestroyView, so a second call for the same view returns without building anything.
        if (stateView != null) {
            return;
        }
        stateView = new StateView(view, this);
        stateView.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        adapter = new VideoAdapter(this);
        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        // One column count drives the grid, the spacing decoration and the item size, so all three
        // stay in step.
        int columnCount = calcColumnCount(isPortraitMode);
        // This call must come after the adapter is created, because updateItemSize returns early
        // while adapter is null.
        updateItemSize(columnCount, isPortraitMode);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, RecyclerView.VERTICAL, false);
        int dimensionPixelSize = (int) getResources().getDimension(R.dimen.x15);
        SpaceItemDecoration decoration = new SpaceItemDecoration(columnCount, dimensionPixelSize, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        onRecyclerViewCreated(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Each scroll-state change is reported under "MV_LIST" with the raw state value.
                XpmManager.INSTANCE.report(2, "MV_LIST", scrollState);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // When the strong-login prompt is shown, the tap is dropped and nothing opens.
                if (StrongLoginUtil.showStrongLoginIfNeeded()){
                    return;
                }
                KwMusic music = new KwMusic();
                // The MV page gets source type 3, the whole loaded list and the tapped index, all
                // under the "kwmusic" key.
                music.setSourceType(3);
                music.setVideos(videos);
                music.setVideoIndex(position);
                FragmentNavigator.navigate(MvFragment.class, BundleUtils.builder().put("kwmusic", music).build());
            }
        });
        setupRefresh();
    }

    private void setVideos(List<Video> videos) {
        adapter.setVideos(videos);
    }

    /**
     * Sets a cover size only in landscape; portrait keeps the adapter's default. It uses the
     * container width, or an estimate when the container is missing or not yet laid out. Example:
     * with screen 1920, big_player_width 600 and x51 51, the fallback width is 1920 - 600 - 51 =
     * 1269. The horizontal padding is subtracted next.
     */
    private void updateItemSize(int columnCount, boolean isPortraitMode) {
        if (isPortraitMode) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int parentWidth;
        ViewGroup container = getContainer();
        if (container == null || container.getWidth() == 0) {
            parentWidth = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.big_player_width)
                    - getResources().getDimensionPixelSize(R.dimen.x51);
            DebugLog.logInfo("SearchMVResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentWidth);
        } else {
            parentWidth = container.getWidth();
            DebugLog.logInfo("SearchMVResultFragment", "updateItemViewSize-parentSize:" + parentWidth);
        }
        final int availableWidth = parentWidth - getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        final int[] sizes = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getAvailableWidth() {
                return availableWidth;
            }

            @Override
            public int getColumnCount() {
                return columnCount;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(ScreenAdaptHelper.columnSpacing);
            }

            @Override
            public int getItemWidth() {
                return getResources().getDimensionPixelSize(R.dimen.search_result_mv_w);
            }

            @Override
            public float getAspectRatio() {
                return 1.7857143F;
            }
        });
        // The helper's result is read as width at index 0 and height at index 1.
        int finalMaxWidth = sizes[0];
        int finalMaxHeight = sizes[1];
        DebugLog.logInfo("SearchMVResultFragment", "updateItemViewSize-w:" + finalMaxWidth + " h:" + finalMaxHeight);
        adapter.setCoverSize(finalMaxWidth, finalMaxHeight);
    }

    /**
     * Each visibility change recolours the state view and rebinds every item. The null checks
     * cover calls made before initView or after onDestroyView has cleared stateView.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (stateView != null) {
            stateView.refreshColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int errorCode) {
        // Page index 0 means the first page failed, so the whole page switches to an error state.
        // Code 2 shows a network error, 3 shows no data, and any other code shows a server error.
        if (getPageIndex() == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateView.showNetworkError();
            } else if (errorCode == 3) {
                stateView.showNoData();
            } else {
                stateView.showServerError();
            }
        } else {
            // A later page failing keeps the rows already shown; only the load-more indicator
            // stops and a toast appears.
            refreshLayout.finishLoadMore(false);
            ToastUtils.postToastForced("网络异常");
        }
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // A refresh empties the list before the request, so the first page replaces old rows
        // instead of adding to them.
        if (isRefresh) {
            videos.clear();
        }
        // Clears the stored keyword for this page code and records the arguments on every request,
        // refresh or load-more alike.
        SearchApi.removeKeyword(getPageCode());
        ArgumentTracker.track(getArguments());
        int pageIndex = getPageIndex();
        presenter.searchVideos(searchType, searchKeyword, pageIndex, pageSize);
    }

    @Override
    protected VideoSearchPresenter createPresenter() {
        return new VideoSearchPresenter();
    }

    @Override
    public String getPageCode() {
        return "SearchResultMV";
    }

    /**
     * Called from the state view's retry action: it shows loading again and restarts from the
     * first page.
     */
    @Override
    public void onRetry() {
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPageLoaded(KwList<Video> kwList) {
        super.onPageLoaded(kwList);
        // Both indicators are finished whichever one was running, so one path serves refresh and
        // load-more.
        stateView.showContent();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Video> list = kwList.getList();
        videos.addAll(list);
        // Load-more stops when the count reaches the total or a page comes back empty: with total
        // 75 and pages of 30, 30 and 15 the count reaches 75 and loading ends.
        if (list.isEmpty() || videos.size() >= kwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // The adapter gets the full accumulated list each time, not just the new page.
        setVideos(videos);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchKeyword = arguments.getString("key");
        }
        DebugLog.logInfo("SearchMVResultFragment", "onCreate" + "----------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("SearchMVResultFragment", "onDestroy" + "----------");
    }

    /**
     * The adapter is detached and the refresh layout and adapter are released before
     * super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (adapter != null) {
            adapter.release();
        }
        // The next view is built anew, and the base hands it the loaded pages again.
        stateView = null;
        videos = new ArrayList<>();
        // The theme registration is removed after super, pairing with the register call in
        // onViewCreated.
        super.onDestroyView();
        DebugLog.logInfo("SearchMVResultFragment", "onDestroyView" + "----------");
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.logInfo("SearchMVResultFragment", "onViewCreated" + "----------");
        initView(view);
        // The presenter is attached only after initView, since onPageLoaded and onError use
        // stateView and refreshLayout without null checks.
        presenter.attachView(this);
        SupportRegistry.register(this);
    }
}
