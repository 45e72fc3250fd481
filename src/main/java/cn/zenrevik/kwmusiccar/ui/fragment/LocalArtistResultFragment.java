/*
 * Shows the artists of one list type in a paged grid, loaded page by page through the presenter.
 * It counts pending requests so that answers made obsolete by a later refresh are dropped. A full
 * reload is triggered by item selection events, list-change events and playlist-load events that
 * match the list type. A tap opens the artist's songs for type 16, and a local music list for the
 * other types. Bus listeners are attached in onViewCreated and detached in onDestroyView, which
 * also zeroes the request counters.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.ArtistPagedCallback;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import app.presenter.FavoriteArtistPresenter;
import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import recycler.BaseAdapter;

import events.EventKeys;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration;

import listener.ListRefreshListener;
import listener.QukuItemListener;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;

import player.listener.EmptyMusicListener;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

public class LocalArtistResultFragment extends BaseMvpFragment<ArtistPagedCallback, FavoriteArtistPresenter> implements ArtistPagedCallback, StateView.RetryListener, StateListener, ThemeListener {
    private SearchArtistAdapter adapter;
    /**
     * The shown list; a refreshed answer clears it before appending, and a load-more answer only
     * appends.
     */
    private List<ArtistInfo> artistList = new ArrayList<>();
    private String keyword;
    /**
     * Next page to request; a refresh resets it to 0, and onPageLoaded raises it while items
     * remain. onError reads 0 as a failed first page.
     */
    private int pageIndex = 0;
    private StateView stateView;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private int musicListType = -1;// 列表类型，取自参数 key_musiclist_type
    /**
     * In landscape, with 6 columns, a page of 30 fills five rows.
     */
    private int pageSize = 30;
    /**
     * Any selection change reloads from page zero, whatever the item type or selected flag.
     */
    private MusicDataListener musicDataListener = new QukuItemListener() {
        @Override
        public void onItemSelected(BaseQukuItem item, boolean selected) {
            loadArtists(true);
        }
    };
    /**
     * Reloads only for playlist events that match the list type: for 16 and 12 an event with a
     * fixed id, and for 19 an event whose two music lists are both null. Other types ignore every
     * event.
     */
    private final EmptyMusicListener musicEventListener = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String id, List<Music> music, List<Music> newMusic) {
            switch (musicListType) {
                case 16:
                    if (id.equals("我喜欢听")) {
                        loadArtists(true);
                    }
                    break;

                case 19:
                    if (music == null && newMusic == null) {
                        loadArtists(true);
                    }
                    break;
                case 12:
                    if (id.equals("download.finish")) {
                        loadArtists(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public LocalArtistResultFragment() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    private void setupRefresh() {
        refreshLayout.setup();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadArtists(true);
            }

            @Override
            public void onLoadMore() {
                loadArtists(false);
            }
        });
    }

    /**
     * Records whether the latest request was a refresh; onPageLoaded then clears the list before
     * appending.
     */
    private boolean reload;

    /**
     * Requests sent and not yet answered, and how many of the oldest of them a later refresh has
     * made obsolete. Answers to those are dropped.
     */
    private int pendingRequests;
    /**
     * Example: two requests are pending when a refresh is sent, so staleResponses becomes 2 and
     * pendingRequests 3. The first two answers decrement both counters and return, and only the
     * third is shown.
     */
    private int staleResponses;

    /**
     * Any list-change event reloads from page zero.
     */
    private final ListRefreshListener refreshListener = new ListRefreshListener() {
        @Override
        public void onListChanged() {
            loadArtists(true);
        }

    };

    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 6;
    }

    private void initViews(View view) {
        stateView = new StateView(view, this);
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // Each scroll state change is reported under the artist list tag and then forwarded to
        // visibleListener when one is set.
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

        adapter = new SearchArtistAdapter(this);
        boolean isPortrait = ScreenUtils.isPortraitMode();
        int spanCount = getSpanCount(isPortrait);
        // Runs before the RecyclerView is measured, so in landscape the width falls back to the
        // screen width; in portrait nothing changes.
        updateItemSize(spanCount, isPortrait);
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spanCount, ((int) getResources().getDimension(R.dimen.x10)), true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        onRecyclerViewCreated(recyclerView);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                if (adapter.getItem(position) instanceof ArtistInfo) {
                    ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                    String pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                    Bundle bundle = BaseKuwoFragment.buildArguments(pageName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName));
                    bundle.putSerializable("artistInfo", artistInfo);
                    // Type 16 opens the artist's songs with the ArtistInfo. Other types open the
                    // local music list with a new bundle carrying the type, the tapped position,
                    // the title and a clear-music flag.
                    if (musicListType == 16) {
                        FragmentNavigator.open(ArtistMusicFragment.class, bundle);
                    } else {
                        String title = SourceType.makeNoEmptyStr(artistInfo.getName());
                        Bundle bundleData = BundleUtils.create()
                                .setTitle(title)
                                .setSourceType(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title))
                                .put("type", musicListType)
                                .put("pos", position)
                                .put("title", title)
                                .put("clearMusicTag", Boolean.TRUE)
                                .build();
                        FragmentNavigator.open(LocalMusicListFragment.class, bundleData);
                    }
                }
            }
        });
        setupRefresh();
    }

    /**
     * A refresh resets the page and marks every still-pending answer stale, but it does not empty
     * the list; the old rows stay until the new answer clears them in onPageLoaded.
     */
    private void loadArtists(boolean isRefresh) {
        reload = isRefresh;
        if (isRefresh) {
            pageIndex = 0;
            staleResponses = pendingRequests;
        }
        // Without a view the presenter answers nothing, so such a request is not counted.
        if (presenter.getView() != null) {
            pendingRequests++;
        }
        presenter.loadArtists(musicListType, keyword, pageIndex, pageSize);
    }

    /**
     * Sets the data only once the adapter exists, but always switches the state view: an empty
     * list shows the empty state, any other list shows the content.
     */
    private void updateAdapter(List<ArtistInfo> artistList) {
        if (adapter != null) {
            adapter.setData(artistList);
        }
        if (artistList.size() <= 0) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    /**
     * Landscape only. The width is the measured RecyclerView width, or the screen width minus x51
     * while it is still 0. The aspect ratio is artist width over height, falling back to 1 when
     * either is 0 so nothing divides by zero; for example 200 by 250 gives 0.8. The first two
     * results become the cover size.
     */
    private void updateItemSize(int spanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }
        if (adapter == null) {
            return;
        }

        ViewGroup recyclerView = getRecyclerView();
        int usedWidth;
        if (recyclerView != null && recyclerView.getWidth() != 0) {
            usedWidth = recyclerView.getWidth();
        } else {
            usedWidth = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.x51);
        }
        int width = usedWidth;

        float artistWidth = getResources().getDimensionPixelOffset(R.dimen.search_result_artist_w);
        float artistHeight = getResources().getDimensionPixelOffset(R.dimen.search_result_artist_h);
        int widths[] = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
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
                    return (int) artistWidth;
                }

                @Override
                public float getAspectRatio()
                {
                    if (0f != artistHeight && 0f != artistWidth) {
                        return artistWidth / artistHeight;
                    }else{
                        return 1;
                    }
                }

            });

        adapter.setCoverSize(widths[0], widths[1]);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (stateView != null) {
            stateView.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle arguments) {
        super.loadFirstVisible(arguments);
        presenter.attachView(this);
        loadArtists(true);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        loadArtists(true);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onFinish() {

    }

    @Override
    protected FavoriteArtistPresenter createPresenter() {
        return new FavoriteArtistPresenter();
    }

    @Override
    public void onPageLoaded(KwList<ArtistInfo> artistInfoKwList) {
        pendingRequests--;
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        stateView.showContent();
        List<ArtistInfo> items = artistInfoKwList.getList();
        if (reload) {
            artistList.clear();
        }
        artistList.addAll(items);
        if (artistList.size() == artistInfoKwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            pageIndex++;
            refreshLayout.setLoadMoreEnabled(true);
        }
        updateAdapter(artistList);
    }

    @Override
    public void onError(int errorCode) {
        pendingRequests--;
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateView.showNoNetwork();
            } else if (errorCode == 3) {
                artistList.clear();
                updateAdapter(artistList);
            } else {
                stateView.showError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            showErrorToast(errorCode);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicListType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        EventBus.getInstance().detach(EventKeys.QUKU_ITEM_CHANGED, musicDataListener);
        EventBus.getInstance().detach(EventType.MUSIC_LIST, musicEventListener);
        EventBus.getInstance().detach(EventKeys.LIST_CHANGED, refreshListener);
        SupportRegistry.unregister(this);
        // The presenter drops answers once the view is detached, so none is pending any more.
        pendingRequests = 0;
        staleResponses = 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (musicListType == 16) {
            MusicListUtils.prepareLocalData();
        }
        initViews(view);
        EventBus.getInstance().attach(EventKeys.QUKU_ITEM_CHANGED, musicDataListener);
        EventBus.getInstance().attach(EventType.MUSIC_LIST, musicEventListener);
        EventBus.getInstance().attach(EventKeys.LIST_CHANGED, refreshListener);

        SupportRegistry.register(this);
    }

    @Override
    public String getPageName() {
        return "LocalArtistTab";
    }
}
