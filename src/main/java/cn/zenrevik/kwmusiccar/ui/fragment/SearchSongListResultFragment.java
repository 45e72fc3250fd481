/*
 * Shows song-list search results for one keyword as a paged grid with pull-to-refresh and
 * load-more. onCreate reads the keyword, and onViewCreated builds the grid, wires the refresh
 * layout and attaches the presenter. Refresh and load-more both go through loadData, which asks
 * the presenter for a page. The presenter answers through onPageLoaded or onError, which update
 * the shared songs list, the adapter and the state view. Between loadFirstVisible and
 * onDestroyView the fragment also listens for item-check events that add or remove entries.
 * Tapping a cover opens the song-list detail page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import app.screen.ScreenAdaptHelper;
import app.screen.LayoutSpec;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.callback3.CallbackUtil;
import app.callback3.SongListPagedCallback;
import app.callback3.StateListener;

import recycler.BaseAdapter;

import app.presenter.SongListPresenter3;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import decoration.SpaceItemDecoration;

import app.xpm.XpmManager;
import app.auto.ServiceLocator;

import event.EventBus;
import listenerbase.MusicDataListener;

import events.EventKeys;

import tracking.ArgumentTracker;

import listener.QukuItemListener;

/**
 * 搜索结果歌单列表页面。
 */
public class SearchSongListResultFragment extends BaseOnlineListFragment<SongListPagedCallback,
        SongListPresenter3, SongListInfo> implements SongListPagedCallback,
        StateView.RetryListener, StateListener, ThemeListener {

    /**
     * Holds results from every loaded page. It is cleared by first-page loads, appended to in
     * onPageLoaded and handed whole to the adapter by refreshView.
     */
    private List<SongListInfo> songs = new ArrayList<>();
    private String keyword;
    private SongListAdapter songListAdapter;
    /**
     * Passed to the presenter with each request. It also gates onItemChecked, which acts only at
     * 16, and chooses the page-load report label, with -1 giving the search label.
     */
    private int listType = -1;
    /**
     * Items requested per page.
     */
    private int pageSize = 30;

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    private StateView stateView;

    /**
     * Forwards check events from the event bus to onItemChecked; it is registered in
     * loadFirstVisible and removed in onDestroyView.
     */
    private MusicDataListener itemCheckListener = (QukuItemListener) (item, isChecked) -> {
        onItemChecked(item, isChecked);
    };

    public SearchSongListResultFragment() {
        super();
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Adds the item only if no entry has the same item id, so a repeated check event does not
     * duplicate it. The cast relies on onItemChecked having checked the type first.
     */
    private void addSong(BaseQukuItem item) {
        boolean isExist = false;
        for (SongListInfo songListInfo : songs) {
            if (songListInfo.getItemId() == item.getItemId()) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            songs.add((SongListInfo) item);
            refreshView();
        }
    }

    private void initRefresh() {
        refreshLayout.initDefaults();
        refreshLayout.bindScrollBar(scrollBar);
        // Pull-to-refresh reloads from the first page, and load-more fetches the next one; both go
        // through loadData.
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * Removes every entry with the item's id, not just the first, and refreshes the view even when
     * nothing matched.
     */
    private void removeSong(BaseQukuItem item) {
        for (Iterator<SongListInfo> iterator = songs.iterator(); iterator.hasNext(); ) {
            SongListInfo songListInfo = iterator.next();
            if (songListInfo.getItemId() == item.getItemId()) {
                iterator.remove();
            }
        }
        refreshView();
    }

    /**
     * Three columns in portrait and four in landscape; the same count drives the layout manager,
     * the spacing decoration and the cover size.
     */
    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 4;
    }

    private void initViews(View view) {
        // stateView and recyclerView together act as the "already initialized" flag, so setup runs
        // at most once per view.
        if (stateView != null && recyclerView == view.findViewById(R.id.recycle)) return;
        stateView = new StateView(view, this);
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        ServiceLocator.configHolder.getRecyclerHelper().attach(recyclerView);
        // The adapter must exist before updateItemViewSize runs, because that method returns early
        // when the adapter is null.
        songListAdapter = new SongListAdapter(this);
        boolean isPortrait = ScreenUtils.isPortraitMode();
        int spanCount = getSpanCount(isPortrait);
        // 更新专辑子项大小
        updateItemViewSize(spanCount, isPortrait);
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spanCount, (int) getResources().getDimension(R.dimen.x13), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        onRecyclerViewCreated(recyclerView);
        recyclerView.setAdapter(songListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                // Each scroll-state change goes to the inherited visibleListener when it is set,
                // and is also reported to XpmManager.
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
                XpmManager.INSTANCE.report(2, "SONGLIST", newState);
            }
        });
        songListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Opens the detail page for a clicked song list. Its name, passed through
                // makeNoEmptyStr, becomes the title and is appended to this page's source type.
                // Any exception from navigation is caught, so the click then does nothing more.
                if (adapter.getItem(position) instanceof SongListInfo) {
                    BaseQukuItemList sInfo = (SongListInfo) adapter.getItem(position);
                    String title = SourceType.makeNoEmptyStr(sInfo.getName());
                    SourceType sType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);

                    try {
                        FragmentNavigator.navigate(SongListDetailFragment.class,
                                BundleUtils.builder()
                                        .put("songlist", sInfo)
                                        .setSourceType(sType)
                                        .setTitle(title)
                                        .build()
                        );
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        // Refresh wiring runs last, after the scroll bar and list it binds to are set up.
        initRefresh();
    }

    private void onItemChecked(BaseQukuItem item, boolean isChecked) {
        // Only SongListInfo items are mirrored into the list, and only while listType is 16:
        // checking adds the item and unchecking removes it.
        if (item instanceof SongListInfo && listType == 16) {
            if (isChecked) {
                addSong(item);
            } else {
                removeSong(item);
            }
        }
    }

    /**
     * Before initViews creates the adapter, this only logs. Afterwards, an empty list shows the
     * no-data state and a non-empty one hides any state overlay.
     */
    private void refreshView() {
        if (songListAdapter != null) {
            songListAdapter.setItems(songs);
            if (songs.size() <= 0) {
                stateView.showNoData();
            } else {
                stateView.hideState();
            }
        } else {
            KwLog.logInfo("SearchSongListResultFragment", " upDataView adapter is null");
        }
    }

    private void updateItemViewSize(int spanCount, boolean isPortrait) {
        // Portrait keeps the adapter's default cover size.
        if (isPortrait) return;
        if (songListAdapter == null) return;
        ViewGroup container = getContainer();
        int parentSize;
        // When the container is missing or not yet laid out (width 0), the width is estimated as
        // the screen width minus the big player width and the x51 dimension. In either case, the
        // list's horizontal padding is then subtracted.
        if (container == null || container.getWidth() == 0) {
            parentSize = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.big_player_width) - getResources().getDimensionPixelSize(R.dimen.x51);
            KwLog.logInfo("SearchSongListResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        } else {
            parentSize = container.getWidth();
            KwLog.logInfo("SearchSongListResultFragment", "updateItemViewSize-parentSize:" + parentSize);
        }
        parentSize -= getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        float albumSize = getResources().getDimensionPixelOffset(R.dimen.search_result_album_size);
        int parentSize2 = parentSize;
        // The spec hands over the usable width, the span count as the column count and the album
        // size as the item width. size[0] and size[1] become the cover width
        // and height.
        int[] size = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(ScreenAdaptHelper.columnSpacing);
            }

            @Override
            public int getItemWidth() {
                return (int) albumSize;
            }

            @Override
            public int getAvailableWidth() {
                return parentSize2;
            }

            @Override
            public int getColumnCount() {
                return spanCount;
            }

            @Override
            public float getAspectRatio() {
                return 1.0f;
            }
        });

        KwLog.logInfo("SearchSongListResultFragment", "updateItemViewSize-w:" + size[0] + " h:" + size[1]);
        songListAdapter.setCoverSize(size[0], size[1]);
    }

    @Override
    protected void onUserVisibleChanged(boolean visibleToUser) {
        super.onUserVisibleChanged(visibleToUser);
        // On any visibility change, the state view recolours and the adapter redraws every item.
        if (stateView != null) {
            stateView.refreshColors();
        }
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onError(int code) {
        // A failure on page index 0 finishes the refresh as failed and fills the screen: code 2
        // shows the network-error state, 3 the no-data state, and anything else the server-error
        // state. Failures on later pages keep the loaded items, fail the load-more and show a
        // toast.
        int currentPage = getPageIndex();
        if (currentPage == 0) {
            refreshLayout.finishRefresh(false);
            if (code == 2) {
                stateView.showNetworkError();
            } else if (code == 3) {
                stateView.showNoData();
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtils.postToastForced("网络异常");
        }
    }


    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The item-check listener is added here on the first visible load, not at view creation.
        reportPageLoadFinish();
        EventBus.getInstance().addListener(EventKeys.QUKU_ITEM_CHECKED, itemCheckListener);
    }


    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    protected void loadData(boolean isFirstPage) {
        // The page index is read after super.loadData, so the request uses the index as the base
        // class leaves it. A first-page load clears songs first, so its results replace the old
        // ones rather than append to them.
        super.loadData(isFirstPage);
        int currentPage = getPageIndex();
        if (isFirstPage) {
            songs.clear();
        }
        SearchApi.removeKeyword(getPageCode());
        ArgumentTracker.track(getArguments());
        // The result arrives through onPageLoaded or onError.
        presenter.loadSongLists(listType, keyword, currentPage, pageSize);
    }

    @Override
    public void onRetry() {
        // Shows the loading state and restarts from the first page, which clears previously loaded
        // items.
        stateView.showLoading();
        reportPageLoadFinish();
        loadData(true);
    }

    @Override
    protected SongListPresenter3 createPresenter() {
        return new SongListPresenter3();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPageLoaded(KwList<SongListInfo> pageList) {
        // Both the refresh and load-more indicators are finished as successful, whichever one
        // started the load.
        super.onPageLoaded(pageList);
        stateView.hideState();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<SongListInfo> pageData = pageList.getList();
        songs.addAll(pageData);
        // Load-more stops once the accumulated count reaches the server total or a page comes back
        // empty. For example, with total 75 and page size 30, it turns off after the third page
        // brings songs to 75.
        if (pageData.isEmpty() || songs.size() >= pageList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshView();
        // The load is reported as a search song-list page when listType is -1 and as a favourite
        // song-list page otherwise.
        reportPageLoad(listType == -1 ? "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before the view exists, so the first loadData already has the keyword.
            keyword = arguments.getString("key");
        }
    }

    @Override
    public void onDestroyView() {
        // The refresh layout and adapter are released and the event listener removed before the
        // base class tears down the view. Afterwards the fragment is unregistered from
        // SupportRegistry, matching the registration in onViewCreated.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        EventBus.getInstance().removeListener(EventKeys.QUKU_ITEM_CHECKED, itemCheckListener);
        if (songListAdapter != null) {
            songListAdapter.release();
        }
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The presenter is attached after initViews, so results that arrive later find the
        // adapter, state view and refresh layout in place.
        presenter.attachView(this);
        SupportRegistry.register(this);
    }

    @Override
    public String getPageCode() {
        // Fixed code, the same one SearchResultFragment reports for its song-list tab; loadData
        // also passes it to SearchApi.removeKeyword.
        return "SearchResultList";
    }
}
