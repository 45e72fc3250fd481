/*
 * Shows the albums of one list type in a paged grid. Pages come from the presenter and are
 * appended to a local list that is pushed into the adapter. The grid is built when the view is
 * created, but the first request waits until the page first becomes visible and the presenter is
 * attached. Pull-to-refresh restarts at page zero with an emptied list, and load-more asks for the
 * current page index, which advances only while fewer albums are held than the reported total. For
 * list type 16, selection events from the event bus add or remove albums directly, without a
 * reload.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.AdInfo;
import app.callback3.AdAlbumCallback;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import app.presenter.AlbumListPresenter;
import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter;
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
import java.util.Iterator;
import java.util.List;

import decoration.SpaceItemDecoration;

import listener.QukuItemListener;

import event.EventBus;
import listenerbase.MusicDataListener;

import navigation.FragmentNavigator;

public class LocalAlbumResultFragment extends BaseMvpFragment<AdAlbumCallback, AlbumListPresenter> implements AdAlbumCallback, StateView.RetryListener, StateListener, ThemeListener {
    private AlbumAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private StateView loadingView;
    private String keyword;
    /**
     * This one list is the whole shown data: onPageLoaded appends to it, addAlbum and removeAlbum
     * edit it in place, and the same reference is handed to the adapter every time.
     */
    private List<AlbumInfo> albumList = new ArrayList<>();
    private int musicListType = -1;// 列表类型，取自参数 key_musiclist_type
    /**
     * Index of the next page to request; a refresh resets it to 0, and it grows only after a page
     * that still leaves items to load. onError reads 0 as a failed first page.
     */
    private int pageIndex = 0;
    /**
     * With 6 columns in landscape a page of 24 fills four rows; with 3 columns in portrait it
     * fills eight.
     */
    private int pageSize = 24;
    /**
     * Attached in onCreate and detached in onDestroy, so it outlives view recreation. Only
     * AlbumInfo items in list type 16 count: selecting adds the album and deselecting removes it.
     */
    private MusicDataListener musicDataListener = (QukuItemListener) (item, selected) -> {
        if (item instanceof AlbumInfo) {
            if (musicListType == 16) {
                if (selected) {
                    addAlbum(item);
                } else {
                    removeAlbum(item);
                }
            }
        }
    };

    public LocalAlbumResultFragment() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    /**
     * Scans every entry for an equal id, so selecting an album already held changes nothing. A new
     * album goes to index 0 so it shows first, and only then is the adapter refreshed.
     */
    private void addAlbum(BaseQukuItem item) {
        boolean contains = false;
        for (AlbumInfo as : albumList) {
            if (as.getId() == item.getId()) {
                contains = true;
            }
        }
        if (!contains) {
            albumList.add(0, (AlbumInfo) item);
            updateAdapter(albumList);
        }
    }

    /**
     * Pull-down becomes a refresh (page 0, emptied list) and pull-up a load at the current
     * pageIndex; the scroll bar is bound so it follows the list.
     */
    private void setupRefresh() {
        refreshLayout.setup();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadAlbums(true);
            }

            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }
        });
    }

    /**
     * Removing through the iterator lets entries be dropped mid-loop without a
     * ConcurrentModificationException. Every entry with the id goes, and the adapter is refreshed
     * even when nothing matched.
     */
    private void removeAlbum(BaseQukuItem item) {
        for (Iterator<AlbumInfo> iterator = albumList.iterator();
             iterator.hasNext(); ) {
            AlbumInfo as = iterator.next();
            if (as.getId() == item.getId()) {
                iterator.remove();
            }
        }
        updateAdapter(albumList);
    }

    /**
     * The same count drives item sizing, the grid layout manager and the spacing decoration, so
     * all three agree on the columns.
     */
    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 6;
    }

    private void initViews(View view) {
        loadingView = new StateView(view, this);
        loadingView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        adapter = new AlbumAdapter(this);
        boolean isPortrait = ScreenUtils.isPortraitMode();
        int spanCount = getSpanCount(isPortrait);
        // Runs while the RecyclerView is still unmeasured, so in landscape it falls back to the
        // screen width; in portrait it leaves the item size unchanged.
        updateItemSize(spanCount,isPortrait);
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spanCount, ((int) getResources().getDimension(R.dimen.x9)),true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under the album list tag and then forwarded
                // to visibleListener when one is set.
                XpmManager.INSTANCE.report(2, "ALBUM_LIST", newState);
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
            }
        });
        onRecyclerViewCreated(recyclerView);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Only AlbumInfo rows open a detail page. The page name is the album name made
                // non-empty, and the source type extends this fragment's own with that name.
                if (adapter.getItem(position) instanceof AlbumInfo) {
                    AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                    String pageName = SourceType.makeNoEmptyStr(albumInfo.getName());
                    Bundle bundle = BaseKuwoFragment.buildArguments(pageName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName));
                    bundle.putSerializable("album", albumInfo);
                    FragmentNavigator.open(AlbumMusicFragment.class, bundle);
                }
            }
        });

        setupRefresh();
    }

    /**
     * A refresh empties the list and notifies the adapter at once, so old rows disappear before
     * the answer arrives. Load-more keeps pageIndex as it is. Answers come back later through
     * onPageLoaded or onError.
     */
    private void loadAlbums(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            albumList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        presenter.loadAlbums(musicListType, keyword, pageIndex, pageSize);
    }

    /**
     * Does nothing before initViews has created the adapter. Otherwise an empty list switches to
     * the empty state and any other list to the content.
     */
    private void updateAdapter(List<AlbumInfo> albumList) {
        if (adapter == null) {
            return;
        }
        adapter.setData(albumList);
        if (albumList.size() <= 0) {
            loadingView.showEmpty();
        } else {
            loadingView.showContent();
        }
    }

    /**
     * Landscape only. It uses the RecyclerView's measured width, or the screen width minus the x51
     * dimension while the view has width 0, and asks the helper for square items of the album size
     * with x24 spacing. The first two results become the item size.
     */
    private void updateItemSize(int spanCount,boolean isPortrait) {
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
        // Copied into a local that is never reassigned so the anonymous LayoutSpec can capture it.
        int width = usedWidth;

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
                return getResources().getDimensionPixelSize(R.dimen.search_result_album_size);
            }

            @Override
            public float getAspectRatio() {
                return 1;
            }
        });

        adapter.setItemSize(widths[0], widths[1]);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (loadingView != null) {
            loadingView.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle arguments) {
        super.loadFirstVisible(arguments);
        presenter.attachView(this);
        loadAlbums(true);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onRetry() {
        loadingView.showLoading();
        loadAlbums(true);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPageLoaded(KwList<AlbumInfo> albumInfoKwList) {
        loadingView.showContent();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<AlbumInfo> items = albumInfoKwList.getList();
        albumList.addAll(items);
        if (albumList.size() >= albumInfoKwList.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            pageIndex++;
            refreshLayout.setLoadMoreEnabled(true);
        }
        updateAdapter(albumList);
    }

    @Override
    public void onError(int errorCode) {
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                loadingView.showNoNetwork();
            } else if (errorCode == 3) {
                loadingView.showEmpty();
            } else {
                loadingView.showError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            showErrorToast(errorCode);
        }
    }

    @Override
    public void onAdsLoaded(List<AdInfo> adInfos, AdType adType) {

    }

    @Override
    public void onAdClicked(AdType adType) {

    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().attach(EventKeys.QUKU_ITEM_CHANGED, musicDataListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicListType = bundle.getInt("key_musiclist_type", -1);
        }
        if (musicListType == 16) {
            MusicListUtils.prepareLocalData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        EventBus.getInstance().detach(EventKeys.QUKU_ITEM_CHANGED, musicDataListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        SupportRegistry.register(this);
    }
}
