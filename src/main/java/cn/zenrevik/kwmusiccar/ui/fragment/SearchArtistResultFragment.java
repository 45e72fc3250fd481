/*
 * Shows a paged grid of artist search results for the keyword passed in the "key" argument, and
 * opens an artist page or a local list when an artist is tapped. Pull-to-refresh and load-more
 * both go through loadData, which asks the presenter for a page. The presenter answers through
 * onPageLoaded or onError, which update the shared artists list and push it to the adapter and the
 * state view. When searchType is 16, favorite events add or remove artists in that list directly,
 * and for types 12, 16 and 19 matching playlist events trigger a full reload. The views are built
 * once per view in onViewCreated, and the listeners registered there are removed in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.callback3.ArtistPagedCallback;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import app.presenter.FavoriteArtistPresenter;

import app.auto.ServiceLocator;
import app.xpm.XpmManager;
import tracking.ArgumentTracker;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import decoration.SpaceItemDecoration;

import event.EventBus;
import event.EventType;
import events.EventKeys;

import listener.QukuItemListener;

import listenerbase.MusicDataListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own paged callback, retry listener, state listener and theme listener, so the
 * presenter and the StateView call straight back into this fragment.
 */
public class SearchArtistResultFragment extends BaseOnlineListFragment<ArtistPagedCallback, FavoriteArtistPresenter, ArtistInfo>
        implements ArtistPagedCallback, StateView.RetryListener, StateListener, ThemeListener {

    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private SearchArtistAdapter adapter;
    private StateView stateView;

    private String keyword;

    /**
     * Holds the results from every page loaded so far. It is cleared when a refresh starts, grows
     * with each page and is edited in place by favorite events.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Number of items requested per page, so the accumulated count grows toward the total in steps
     * of this size.
     */
    private int pageSize = 24;
    // -1: plain search; 12, 16 and 19 are list types that filter by artist
    private int searchType = -1;

    /**
     * Only sets the layout resource; the views inside it are looked up later in initViews.
     */
    public SearchArtistResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Kept in a field so that the same instance is passed to both register and unregister on the
     * event bus.
     */
    private QukuItemListener favoriteListener = (QukuItemListener) (baseQukuItem, isFavorite) -> {
        updateFavorite(baseQukuItem, isFavorite);
    };

    /**
     * Appends a favorited artist only when no entry with the same id is already in the list, so
     * repeated favorite events add no duplicates. The adapter is refreshed only when something was
     * added, and the cast relies on updateFavorite having checked the type.
     */
    private void addArtist(BaseQukuItem q) {
        boolean isExist = false;
        for (ArtistInfo aq : artists) {
            if (aq.getId() == q.getId()) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            artists.add((ArtistInfo) q);
            updateArtistList(artists);
        }
    }

    /**
     * Pulling down reloads from the first page with loadData(true), and reaching the end of the
     * list asks for the next page with loadData(false).
     */
    private void setupRefresh() {
        refreshLayout.initRefresh();
        refreshLayout.setScrollBar(scrollBar);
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
     * Removes every entry with a matching id, not just the first, and uses the iterator so the
     * list can shrink while it is walked. The view is refreshed even when nothing matched, which
     * shows the no-data state if the list is now empty.
     */
    private void removeArtist(BaseQukuItem q) {
        Iterator<ArtistInfo> infos = artists.iterator();
        while (infos.hasNext()) {
            ArtistInfo aq = infos.next();
            if (aq.getId() == q.getId()) {
                infos.remove();
            }
        }
        updateArtistList(artists);
    }

    /**
     * Reloads the whole list when a playlist event matches the current search type. Types 12 and
     * 16 each react to one fixed list name, type 19 reacts only to an event that carries neither a
     * new nor an old song list, and plain search ignores these events.
     */
    private MusicDataListener musicListener = new MusicDataListener() {
        @Override
        public void onPlaylistLoaded(String listName, List<Music> musics, List<Music> oldMusics) {
            switch (searchType) {
                case 12:
                    if (listName.equals("download.finish")) {
                        loadData(true);
                    }
                    break;
                case 16:
                    if (listName.equals("我喜欢听")) {
                        loadData(true);
                    }
                    break;
                case 19:
                    if (musics == null && oldMusics == null) {
                        loadData(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Type 19 gets a denser grid: 4 columns instead of 3 in portrait, and 6 instead of 4 in
     * landscape.
     */
    private int getSpanCount(boolean isPortrait) {
        int cols;
        if (isPortrait) {
            cols = searchType == 19 ? 4 : 3;
        } else {
            cols = searchType == 19 ? 6 : 4;
        }
        return cols;
    }

    private void initViews(View view) {
        // stateView doubles as the "already built" flag, so the views are set up at most once per
        // view; onDestroyView clears it.
        if (stateView != null) {
            return;
        }

        // The loading state shows at once, before any data is requested.
        stateView = new StateView(view, this);
        stateView.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        ServiceLocator.config.getRecyclerViewConfig().apply(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.report(2, "ARTIST_LIST", newState);
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
            }
        });

        // The adapter is created before updateItemSize runs, because that method returns early
        // while the adapter is still null.
        adapter = new SearchArtistAdapter(this);

        boolean isPortrait = ScreenUtils.isPortraitMode();

        int cols = getSpanCount(isPortrait);
        updateItemSize(cols, isPortrait);

        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false);
        // The spacing decoration takes the same column count as the layout manager, so the gaps
        // follow the grid.
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(cols, (int) getResources().getDimension(R.dimen.x35), true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        onRecyclerViewCreated(recyclerView);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter clickedAdapter, int position) {
                // Items that are not artists are ignored. Plain search and type 16 open
                // ArtistMusicFragment with the artist under "artistInfo". Any other type builds a
                // new bundle with the type, the tapped position and the artist name as title, and
                // opens LocalMusicListFragment, so the first bundle is dropped.
                Object item = clickedAdapter.getItem(position);
                if (item instanceof ArtistInfo) {
                    ArtistInfo artistInfo = (ArtistInfo) clickedAdapter.getItem(position);
                    String title = SourceType.makeNoEmptyStr(artistInfo.getName());
                    Bundle data = BaseKuwoFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                    data.putSerializable("artistInfo", artistInfo);
                    if (searchType == -1) {
                        FragmentNavigator.navigate(ArtistMusicFragment.class, data);
                    } else if (searchType == 16) {
                        FragmentNavigator.navigate(ArtistMusicFragment.class, data);
                    } else {
                        // pageName is overwritten with the tapped artist's name before the source
                        // path is built from it.
                        pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                        SourceType sourceData = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
                        data = BundleUtils.create()
                                .put("type", searchType)
                                .put("pos", position)
                                .put("title", pageName)
                                .withTitle(pageName)
                                .withSourceType(sourceData)
                                .put("clearMusicTag", Boolean.FALSE)
                                .build();

                        FragmentNavigator.navigate(LocalMusicListFragment.class, data);
                    }
                }
            }
        });

        setupRefresh();
    }

    @Override
    protected FavoriteArtistPresenter createPresenter() {
        return new FavoriteArtistPresenter();
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onFinish() {}

    /**
     * Only type 16 copies favorite changes into the shown list: favoriting adds the artist and
     * unfavoriting removes it. Other types, and items that are not artists, leave the list
     * unchanged.
     */
    private void updateFavorite(BaseQukuItem q, boolean isFavorite) {
        if (!(q instanceof ArtistInfo)) {
            return;
        }

        switch (searchType) {
            case -1:
                break;

            case 16:
                if (isFavorite) {
                    addArtist(q);
                } else {
                    removeArtist(q);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public String getPageCode() {
        return "SearchResultAuthor";
    }

    /**
     * The page index is read after super.loadData has received the refresh flag. On a refresh the
     * list is cleared before the request, so the first page replaces the old results instead of
     * being added to them. Every type uses the same presenter call with the current type, keyword,
     * page and page size.
     */
    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        int page = getPageIndex();
        if (isRefresh) {
            artists.clear();
        }

        SearchApi.removeKeyword(getPageCode());

        ArgumentTracker.track(getArguments());
        switch (searchType) {
            default:
                presenter.loadArtists(searchType, keyword, page, pageSize);
                break;
        }

    }

    /**
     * Called from the state view's retry action; it shows the loading state again and starts over
     * from the first page.
     */
    @Override
    public void onRetry() {
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public void onPageLoaded(KwList<ArtistInfo> artists) {
        super.onPageLoaded(artists);
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        stateView.hideState();
        List<ArtistInfo> currentPageData = artists.getList();
        this.artists.addAll(currentPageData);
        // Load more stops when the accumulated count reaches the total or a page comes back empty.
        // For example, with a total of 50 and pages of 24, the counts go 24, 48, 50, and it stops
        // after the third page.
        if (this.artists.size() >= artists.getTotal() || currentPageData.isEmpty()) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        updateArtistList(this.artists);
    }

    /**
     * A failure on the first page changes the state view: code 2 shows a network error, code 3
     * empties the list so the no-data state appears, and any other code shows a server error. A
     * failure on a later page keeps the results on screen, stops the load-more spinner and posts a
     * fixed toast.
     */
    @Override
    public void onError(int resultCode) {
        int page = getPageIndex();
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (resultCode == 2) {
                stateView.showNetworkError();
            } else if (resultCode == 3) {
                artists.clear();
                updateArtistList(artists);
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtils.postToastForced("网络异常");
        }
    }

    /**
     * Used by page loads, errors and favorite edits alike. An empty list shows the no-data state,
     * and a non-empty one hides any state.
     */
    private void updateArtistList(List<ArtistInfo> artists) {
        if (adapter != null) {
            adapter.setData(artists);
        }

        if (artists.size() <= 0) {
            stateView.showNoData();
        } else {
            stateView.hideState();
        }
    }

    /**
     * The search keyword comes from the "key" argument; without arguments it stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("key");
        }
    }

    @Override
    public void onDestroyView() {

        if (refreshLayout != null) {
            refreshLayout.release();
        }

        if (adapter != null) {
            adapter.release();
        }
        stateView = null;
        EventBus.getInstance().unregister(EventType.MUSIC_LIST, musicListener);
        EventBus.getInstance().unregister(EventKeys.FAVORITE_ITEM, favoriteListener);
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
        EventBus.getInstance().register(EventType.MUSIC_LIST, musicListener);
        EventBus.getInstance().register(EventKeys.FAVORITE_ITEM, favoriteListener);
    }

    /**
     * Sizes the artist covers in landscape only; in portrait it returns at once and the adapter
     * keeps its own size. The width is the container's width once it has been laid out, or
     * otherwise the screen width minus two fixed dimensions. The horizontal list padding is
     * subtracted next. The helper returns the cover width at index 0 and the height at index 1.
     */
    private void updateItemSize(int cols, boolean isPortrait) {

        if (isPortrait) {
            return;
        }

        if (adapter == null) {
            return;
        }

        int parentSize;
        ViewGroup vgContainer = getContainer();
        if (vgContainer != null && vgContainer.getWidth() != 0) {
            parentSize = vgContainer.getWidth();
            KwLog.logInfo("SearchArtistResultFragment", "updateItemViewSize-" + "parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfos.getScreenWidth()
                    - getResources().getDimensionPixelSize(R.dimen.big_player_width)
                    - getResources().getDimensionPixelSize(R.dimen.x51);
            KwLog.logInfo("SearchArtistResultFragment", "updateItemViewSize-[no parent width]-" + "parentSize:" + parentSize);

        }

        int availableWidth = parentSize - getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        final float coverWidth = getResources().getDimensionPixelOffset(R.dimen.search_result_artist_w);
        final float coverHeight = getResources().getDimensionPixelOffset(R.dimen.search_result_artist_h);

        int[] lengthArray = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getAvailableWidth() {
                return availableWidth;
            }

            @Override
            public int getColumnCount() {
                return cols;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(ScreenAdaptHelper.columnSpacing);
            }

            @Override
            public int getItemWidth() {
                return (int) coverWidth;
            }

            // Width divided by height of the design cover size. It falls back to 1 when either
            // dimension is zero, so a zero size cannot give an infinite or undefined ratio.
            @Override
            public float getAspectRatio() {
                float ratio = 1.f;
                if (0.f != coverHeight && 0.f != coverWidth) {
                    ratio = coverWidth / coverHeight;
                }
                return ratio;
            }
        });

        KwLog.logInfo("SearchArtistResultFragment", "updateItemViewSize-" + "w:" + lengthArray[0] + " h:" + lengthArray[1]);
        adapter.setCoverSize(lengthArray[0], lengthArray[1]);
    }

    /**
     * Both null checks are needed because this can run after onDestroyView has cleared stateView.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (stateView != null) {
            stateView.refreshColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
