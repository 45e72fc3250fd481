/*
 * Shows a paged grid of song lists loaded through SongListPresenter3: search results for a
 * keyword, or a collected list when the list type argument is 16. onCreate reads the arguments and
 * subscribes to favorite changes, and loadFirstVisible attaches the presenter and asks for page 0.
 * The presenter answers through onPageLoaded or onError. Loaded items accumulate in songList,
 * which refreshListState pushes into the adapter and uses to pick the empty or content state. The
 * refresh layout drives reload and load-more, and favorite events can add or remove entries in the
 * type-16 list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.CallbackUtil;
import app.callback3.SongListPagedCallback;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import events.EventKeys;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listener.QukuItemListener;

import event.EventBus;
import listenerbase.MusicDataListener;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.presenter.SongListPresenter3;

import recycler.BaseAdapter;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.xpm.XpmManager;

public class LocalSongListResultFragment extends BaseMvpFragment<SongListPagedCallback, SongListPresenter3> implements SongListPagedCallback, StateView.RetryListener, StateListener, ThemeListener {

    /**
     * Stays -1 when no type argument is given, which makes onPageLoaded report the search page; 16
     * turns on collected-list preparation and favorite syncing.
     */
    private int musicListType = -1;
    /**
     * Items gathered across all loaded pages; loadSongList clears it on refresh, favorite events
     * edit it, and refreshListState hands it to the adapter.
     */
    private List<SongListInfo> songList = new ArrayList<>();
    private SongListAdapter songListAdapter;
    private StateView pageStateHelper;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    /**
     * Zero-based index of the next page to request; onError uses page == 0 to tell a failed first
     * load from a failed load-more.
     */
    private int page = 0;
    private int pageSize = 30;
    /**
     * Kept in a field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private MusicDataListener dataListener = (QukuItemListener) (qukuItem, add) -> onFavoriteChanged(qukuItem, add);
    private String keyword;

    public LocalSongListResultFragment() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    /**
     * Visibility can change before initViews has run, so both the state view and the adapter are
     * checked for null before being restyled or rebound.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (pageStateHelper != null) {
            pageStateHelper.refreshStyle();
        }
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int code) {
        // Only a first-page failure replaces the screen state: code 2 shows the network error, 3
        // shows empty, 6 shows a toast with the logout string and leaves the state view as it is,
        // and any other code shows the generic error.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (code == 2) {
                pageStateHelper.showNetError();
            } else if (code == 3) {
                pageStateHelper.showEmpty();
            } else if (code == 6) {
                ToastUtils.show(getString(R.string.logout));
            } else {
                pageStateHelper.showError();
            }
        } else {
            // A failed load-more keeps the items already shown and leaves page unchanged, so the
            // next load-more asks for the same page again.
            refreshLayout.finishLoadMore(false);
            showErrorToast(code);
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The presenter is attached before the first request so its callbacks reach this view; the
        // load waits until the fragment is first visible.
        presenter.attachView(this);
        loadSongList(true);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SongListPresenter3 createPresenter() {
        return new SongListPresenter3();
    }

    @Override
    public void onRetry() {
        // Retry goes through the refresh path, so page returns to 0 and the old items are dropped
        // before asking again.
        pageStateHelper.showLoading();
        reportPageLoadFinish();
        loadSongList(true);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Worked example with total 70 and pageSize 30: page 0 brings the list to 30 and page becomes
     * 1, page 1 brings it to 60 and page becomes 2, and page 2 brings it to 70, which equals the
     * total, so load-more is switched off.
     */
    @Override
    public void onPageLoaded(KwList<SongListInfo> kwList) {
        pageStateHelper.showContent();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<SongListInfo> data = kwList.getList();
        // Appends instead of replacing because a refresh has already emptied the list in
        // loadSongList.
        this.songList.addAll(data);
        if (songList.size() == kwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            page += 1;
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshListState();
        reportPageLoad(musicListType == -1 ? "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so favorite events keep arriving even
        // while the view is torn down; refreshListState skips adapter work until an adapter
        // exists.
        EventBus.getInstance().register(EventKeys.FAVORITE_CHANGED, dataListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments the type stays -1 and the keyword stays null, and both are passed
            // to the presenter in that state.
            musicListType = bundle.getInt("key_musiclist_type", -1);
            keyword = bundle.getString("key");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        EventBus.getInstance().unregister(EventKeys.FAVORITE_CHANGED, dataListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The collected list is prepared before the views are built, and only for type 16.
        if (this.musicListType == 16) {
            MusicListUtils.prepareCollectedList();
        }
        initViews(view);
        SupportRegistry.register(this);
    }

    private void initViews(View view) {
        pageStateHelper = new StateView(view, this);
        // Loading is shown right away and stays until onPageLoaded or onError switches the state.
        pageStateHelper.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        songListAdapter = new SongListAdapter(this);
        boolean isPortrait = ScreenUtils.isPortraitMode();
        int spanCount = getSpanCount(isPortrait);
        // Called after the adapter exists because updateItemSize does nothing while the adapter is
        // null; in portrait it also does nothing.
        updateItemSize(spanCount, isPortrait);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spanCount, (int) getResources().getDimension(R.dimen.x9), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        onRecyclerViewCreated(recyclerView);
        recyclerView.setAdapter(songListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll states go to the base class's visibleListener when one is set, and are
                // always reported to XpmManager under the SONGLIST tag.
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
                XpmManager.INSTANCE.report(2, "SONGLIST", newState);
            }
        });
        songListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Only SongListInfo items open the detail page: its title and the last step of the
                // source-type path are the list name, the path is rooted at this fragment's source
                // type, and the item itself is passed under "songlist".
                if (adapter.getItem(position) instanceof SongListInfo) {
                    Bundle detailArgs = BundleUtils.builder()
                            .title(SourceType.makeNoEmptyStr(((SongListInfo) adapter.getItem(position)).getName()))
                            .sourceType(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(SourceType.makeNoEmptyStr(((SongListInfo) adapter.getItem(position)).getName())))
                            .put("songlist", (SongListInfo) adapter.getItem(position)).build();
                    FragmentNavigator.navigate(SongListDetailFragment.class, detailArgs);
                }
            }
        });

        setupRefreshLayout();
    }

    private void onFavoriteChanged(BaseQukuItem qukuItem, boolean favorite) {
        // Favorite events only change the type-16 list, and items that are not song lists are
        // ignored.
        if (!(qukuItem instanceof SongListInfo) || musicListType != 16) {
            return;
        }
        if (favorite) {
            addItemIfAbsent(qukuItem);
        } else {
            removeSongItem(qukuItem);
        }
    }

    /**
     * Matches on qukuId and puts a new item at the top; if the id is already present nothing
     * changes and no refresh happens.
     */
    private void addItemIfAbsent(BaseQukuItem qukuItem) {
        boolean contain = false;
        for (SongListInfo item : songList) {
            if (item.getQukuId() == qukuItem.getQukuId()) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            songList.add(0, (SongListInfo) qukuItem);
            refreshListState();
        }
    }

    /**
     * Removes every entry with the same qukuId through the iterator, which lets the list change
     * during the loop, then refreshes even if nothing matched.
     */
    private void removeSongItem(BaseQukuItem qukuItem) {
        Iterator<SongListInfo> songListInfoIterator = songList.iterator();
        while (songListInfoIterator.hasNext()) {
            SongListInfo songListInfo = songListInfoIterator.next();
            if (songListInfo.getQukuId() == qukuItem.getQukuId()) {
                songListInfoIterator.remove();
            }
        }
        // Removing the last item switches the page to the empty state.
        refreshListState();
    }

    private int getSpanCount(boolean isPortrait) {
        // Three columns in portrait and six in landscape; the same count feeds the grid, the
        // spacing decoration and the item-size calculation.
        return isPortrait ? 3 : 6;
    }

    /**
     * Refresh resets page to 0 and clears the list before the request, while load-more asks for
     * the page that onPageLoaded last advanced to.
     */
    private void loadSongList(boolean refresh) {
        if (refresh) {
            page = 0;
            songList.clear();
        }
        presenter.loadSongLists(musicListType, keyword, page, pageSize);
    }

    private void refreshListState() {
        // The adapter is null until initViews runs, so favorite events that arrive earlier change
        // songList without touching the UI.
        if (songListAdapter == null) {
            return;
        }
        songListAdapter.setItems(songList);
        if (songList.size() <= 0) {
            pageStateHelper.showEmpty();
        } else {
            pageStateHelper.showContent();
        }
    }

    /**
     * In landscape, covers are sized from the RecyclerView width, or from screen width minus the
     * x51 dimension when the view has not been measured yet (width 0). The first two values of the
     * result become the adapter's cover size.
     */
    private void updateItemSize(int spanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }
        if (songListAdapter == null) {
            return;
        }
        ViewGroup recyclerView = getRecyclerView();
        int width;
        if (recyclerView != null && recyclerView.getWidth() != 0) {
            width = recyclerView.getWidth();
        } else {
            width = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.x51);
        }
        int[] sizes = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getAvailableWidth() {
                return width;
            }

            @Override
            public int getColumnCount() {
                return spanCount;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(R.dimen.x24);
            }

            @Override
            public int getItemWidth() {
                return getResources().getDimensionPixelSize(R.dimen.search_result_album_size);
            }

            @Override
            public float getAspectRatio() {
                return 1.0f;
            }
        });
        songListAdapter.setCoverSize(sizes[0], sizes[1]);
    }

    private void setupRefreshLayout() {
        // initRefresh runs before the scroll bar and listener are attached; pull-to-refresh
        // reloads from page 0 and load-more fetches the current page.
        refreshLayout.initRefresh();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                loadSongList(false);
            }

            @Override
            public void onRefresh() {
                loadSongList(true);
            }
        });
    }
}
