/*
 * Shows album search results for the key passed in the arguments as a paged grid with
 * pull-to-refresh, load-more and an optional ad banner. initViews wires the view once, and the
 * refresh layout calls loadData, which asks the presenter for a page of albums and, when the
 * banner is on, for banner ads. Pages arrive in onPageLoaded and accumulate in albums, which
 * updateAlbums pushes to the adapter with the banner flag and which also drives the empty state.
 * While the view exists, album events add or remove albums when type is 16, and onDestroyView
 * undoes what onViewCreated registered.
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
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchAlbumAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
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

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.callback3.AdAlbumCallback;
import app.callback3.StateListener;
import app.callback3.CallbackUtil;

import recycler.BaseAdapter;

import app.presenter.AlbumListPresenter;

import listener.QukuItemListener;

import listenerbase.MusicDataListener;
import event.EventBus;

import events.EventKeys;

import ad.AdInfo;

import decoration.SpaceItemDecoration;

import app.xpm.XpmManager;

import app.auto.ServiceLocator;

import navigation.FragmentNavigator;

import tracking.ArgumentTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索专辑
 *
 */
public class SearchAlbumResultFragment extends BaseOnlineListFragment<AdAlbumCallback, AlbumListPresenter, AlbumInfo > implements AdAlbumCallback, StateView.RetryListener, StateListener, ThemeListener {
    /**
     * Read from the key argument in onCreate and sent with every page request.
     */
    private String searchKey;

    private RecyclerView        recyclerView;
    private SearchAlbumAdapter  albumAdapter;
    private CommonRefreshLayout refreshLayout;
    private StateView           stateView;
    private CommonScrollBar     scrollBar;
    /**
     * Every page loaded so far. It is cleared on reload and replaced by a new list when the view
     * is destroyed.
     */
    private List<AlbumInfo>     albums = new ArrayList<>();
    /**
     * Starts at -1 and is sent as the album type with each request. Event-driven adding and
     * removing only happen when it is 16.
     */
    private int                 type   = -1;
    /**
     * Number of albums requested per page.
     */
    private int pageSize = 24;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private MusicDataListener itemCallback = (QukuItemListener) (item, add) -> onItemSelectionChanged(item, add);
    /**
     * Set by the adapter's banner callback. It widens the first cell to two spans and decides
     * whether loadData also requests banner ads.
     */
    private boolean bannerEnabled = false;

    public SearchAlbumResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Adds the item only when no album with the same id is present, so repeated events add no
     * duplicates, and refreshes the adapter only after an add. The cast holds because
     * onItemSelectionChanged passes only AlbumInfo items.
     */
    private void addAlbum(BaseQukuItem item) {
        boolean add = false;
        for (AlbumInfo f : albums) {
            if (f.getId() == item.getId()) {
                add = true;
                break;
            }
        }
        if (!add) {
            albums.add((AlbumInfo) item);
            updateAlbums(albums);
        }
    }


    /**
     * Load-more requests the next page and pull-to-refresh reloads from the start. The scroll bar
     * is handed over after the layout is reset.
     */
    private void initRefresh() {
        refreshLayout.reset();
        refreshLayout.setScrollBar(scrollBar);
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
     * Removes every album with the item's id through the iterator, which allows removal during the
     * loop. The adapter is refreshed even when nothing matched.
     */
    private void removeAlbum(BaseQukuItem item) {
        Iterator<AlbumInfo> iterator = albums.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == item.getId()) {
                iterator.remove();
            }
        }
        updateAlbums(albums);
    }

    /**
     * Portrait uses three columns and landscape four. The same count feeds the grid, the spacing
     * decoration and the cover size.
     */
    private int columnCount(boolean ver) {
        return ver ? 3 : 4;
    }

    private void initViews(View rootView) {
        // Returns early once stateView exists, so the views are wired once per created view.
        if (stateView != null) {
            return;
        }
        stateView = new StateView(rootView, this);
        stateView.showLoading();

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle);
        ServiceLocator.INSTANCE.getExposureTracker().track(recyclerView);
        albumAdapter = new SearchAlbumAdapter(this);
        boolean ver = ScreenUtils.isPortraitMode();
        int column = columnCount(ver);

        // Computes the cover size before the grid is attached; in portrait updateItemSize returns
        // at once.
        updateItemSize(column, ver);

        GridLayoutManager glm = new KwGridLayoutManager(getContext(), column, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(column, (int)getResources().getDimension(R.dimen.x15), true);

        // With the banner on, the first cell spans two columns and every other cell one. With four
        // columns, the first row then holds that cell and two albums.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return position == 0 && bannerEnabled ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(decoration);
        onRecyclerViewCreated(recyclerView);
        recyclerView.setAdapter(albumAdapter);
        // Scroll states go to the reporter and, when it is set, to the inherited visibleListener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.report(2, "ALBUM_LIST", newState);
                if(null != visibleListener) {
                    visibleListener.onScrollStateChanged(newState);
                }
            }
        });

        albumAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // The title is the album name made non-empty by makeNoEmptyStr. It labels the new
                // page and ends its source path, and the album itself travels under the album key.
                if(adapter.getItem(position) instanceof AlbumInfo){
                    BaseQukuItem item = (AlbumInfo) adapter.getItem(position);
                    String title = SourceType.makeNoEmptyStr(item.getName());
                    Bundle bundle = BaseKuwoFragment.buildArguments(title,
                            SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                    bundle.putSerializable("album", item);

                    FragmentNavigator.navigate(AlbumMusicFragment.class, bundle);
                }
            }
        });

        albumAdapter.setListener((source, pos, shown) -> onBannerChanged(source, pos, shown));

        initRefresh();
    }

    /**
     * Acts only when the shown flag differs from bannerEnabled, then pushes albums again so the
     * adapter lays out with or without the banner.
     */
    private void onBannerChanged(BaseAdapter adapter, int pos, boolean shown) {
        if(shown!= bannerEnabled) {
            bannerEnabled = shown;
            updateAlbums(albums);
        }
    }

    /**
     * The flag true adds the album and false removes it. Other item types, or any type other than
     * 16, are ignored.
     */
    private void onItemSelectionChanged(BaseQukuItem item, boolean data) {
        if (item instanceof AlbumInfo && type == 16) {
            if (data) {
                addAlbum(item);
            } else {
                removeAlbum(item);
            }
        }
    }

    /**
     * Returns while the adapter does not exist yet. Otherwise it pushes the list, and the list
     * size decides between hiding the state and showing no data.
     */
    private void updateAlbums(List<AlbumInfo> albums) {
        if (albumAdapter == null) {
            return;
        }
        albumAdapter.setAlbums(albums, bannerEnabled);

        if (albums.size() > 0) {
            stateView.hideState();
        } else {
            stateView.showNoData();
        }
    }

    /**
     * Landscape only. The available width is the container's width once laid out, otherwise the
     * screen width minus the big player width and the x51 dimension, and the horizontal padding is
     * subtracted in both cases. For example, a 1920 px screen with a 600 px player, x51 of 20 px
     * and 40 px padding gives 1260 px.
     */
    private void updateItemSize(int column, boolean ver) {
        if(ver) {
            return;
        }
        if(null == albumAdapter) {
            return;
        }
        int parentSize = 0;
        ViewGroup parentView = getContainer();
        if (null != parentView && parentView.getWidth() != 0) {
            parentSize = parentView.getWidth();
            KwLog.logInfo("SearchAlbumResultFragment", "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.big_player_width) -
                    getResources().getDimensionPixelSize(R.dimen.x51);
            KwLog.logInfo("SearchAlbumResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }

        parentSize -= getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        // Copied into an effectively final local so the anonymous LayoutSpec can read it.
        int finalParentSize = parentSize;
        // computeColumnWidths gets the available width in pixels, the column count, and the album
        // cover size as the item width. out[0] and out[1] become the cover width and height.
        LayoutSpec spec = new LayoutSpec() {
            final float albumSize = getResources().getDimensionPixelOffset(R.dimen.search_result_album_size);

            @Override
            public float getAspectRatio() {
                return 1.0f;
            }

            @Override
            public int getAvailableWidth() {
                return finalParentSize;
            }

            @Override
            public int getColumnCount() {
                return column;
            }

            @Override
            public int getItemWidth() {
                return (int)albumSize;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(ScreenAdaptHelper.columnSpacing);
            }
        };
        int[] out = ScreenAdaptHelper.computeColumnWidths(spec);
        KwLog.logInfo("SearchAlbumResultFragment", "updateItemViewSize-w:" + out[0] + " h:" + out[1]);
        albumAdapter.setCoverSize(out[0], out[1]);
    }

    /**
     * Refreshes the state colors and rebinds every item so they are redrawn with the current
     * colors.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (stateView != null) {
            stateView.refreshColors();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failure on the first page disables pull-to-refresh and shows a full-page state: 2 a
     * network error, 3 no data, and any other code a server error. A failure on a later page only
     * disables load-more and shows a forced toast, so the loaded albums stay.
     */
    @Override
    public void onError(int errStaus) {
        int pageIndex = getPageIndex();
        if (pageIndex == 0) {
            refreshLayout.setRefreshEnabled(false);
            if (errStaus == 2) {
                stateView.showNetworkError();
            } else if (errStaus == 3) {
                stateView.showNoData();
            } else {
                stateView.showServerError();
            }
        } else {
            refreshLayout.setLoadMoreEnabled(false);
            ToastUtils.postToastForced("网络异常");
        }
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    /**
     * The page index is read after super.loadData has run. A reload empties albums so that the
     * first page starts a fresh list, and banner ads are requested alongside only while the banner
     * is enabled.
     */
    @Override
    protected void loadData(boolean reload) {
        super.loadData(reload);
        int pageIndex = getPageIndex();
        if (reload) {
            albums.clear();
        }
        SearchApi.removeKeyword(getPageCode());
        ArgumentTracker.track(getArguments());

        presenter.loadAlbums(type, searchKey, pageIndex, pageSize);
        if(bannerEnabled) {
            presenter.loadAdAlbums(AdType.SEARCH_ALBUM_BANNER);
        }
    }

    /**
     * The StateView retry: shows loading and reloads from the start.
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
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }

    @Override
    public void onPageLoaded(KwList<AlbumInfo> list) {
        // Turns pull-to-refresh and load-more back on, since onError may have disabled them, then
        // appends the page to albums.
        super.onPageLoaded(list);
        stateView.hideState();
        refreshLayout.setLoadMoreEnabled( true);
        refreshLayout.setRefreshEnabled(true);
        List<AlbumInfo> moreList = list.getList();
        albums.addAll(moreList);

        // More pages are offered until the accumulated count reaches the reported total or a page
        // comes back empty. For example, with total 50 and page size 24, loading stops after 24,
        // 48, then 50.
        if (moreList.isEmpty() || albums.size() >= list.getTotal()) {
            refreshLayout.setHasMore(false);
        } else {
            refreshLayout.setHasMore(true);
        }
        updateAlbums(albums);
    }

    /**
     * Hands the ads and their type to the adapter.
     */
    @Override
    public void onAdsLoaded( List<AdInfo> list, AdType type) {
        albumAdapter.setAdData(list, type);
    }

    /**
     * Hides the banner on leaving the page; reportPageIn shows it again.
     */
    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        if(null != albumAdapter) {
            albumAdapter.setBannerVisible(false);
        }
    }

    @Override
    public void onAdClicked(AdType type) {
        albumAdapter.setAdType(type);
    }

    /**
     * searchKey stays null when there are no arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            searchKey = bundle.getString("key");
        }


    }


    /**
     * Releases the adapter and refresh layout and clears stateView, so the early return in
     * initViews does not fire for the next view and that view is wired in full.
     */
    @Override
    public void onDestroyView() {
        if (albumAdapter != null) {
            albumAdapter.release();
        }

        if (refreshLayout != null) {
            refreshLayout.release();
        }
        stateView = null;
        // The next view is built anew, and the base hands it the loaded pages again.
        albums = new ArrayList<>();
        EventBus.getInstance().unregister(EventKeys.ALBUM_EVENT, itemCallback);
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    /**
     * Views are wired before the presenter attaches, and the registry and EventBus registrations
     * made here are undone in onDestroyView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
        // Registered for each view, as onDestroyView unregisters it.
        EventBus.getInstance().register(EventKeys.ALBUM_EVENT, itemCallback);
    }

    @Override
    public String getPageCode() {
        return "SearchResultAlbum";
    }

    /**
     * Shows the banner on entering the page, matching the hide in reportPageOut.
     */
    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        if(null != albumAdapter) {
            albumAdapter.setBannerVisible(true);
        }
    }
}
