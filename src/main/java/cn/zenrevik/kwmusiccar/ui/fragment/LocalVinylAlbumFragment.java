/*
 * Shows the vinyl albums held by VinylAlbumManager in a grid, with no paging and no presenter of
 * its own. On first visibility it subscribes to ALBUM_LIST_CHANGED and asks the manager for
 * albums. Each change event reads the manager's current list into the adapter and picks the empty
 * or content state. Retry repeats the request, onDestroy removes the subscription, and tapping an
 * album opens VinylMusicFragment.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import decoration.SpaceItemDecoration;

import java.util.List;

import event.EventBus;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import recycler.BaseAdapter;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.xpm.XpmManager;

import vinyl.AlbumChangeListener;
import vinyl.VinylAlbumManager;

import zhenxuan.VinylAlbumAdapter;

public class LocalVinylAlbumFragment extends LazyLoadFragment implements StateView.RetryListener, StateListener, ThemeListener {

    private VinylAlbumAdapter adapter;
    private StateView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    /**
     * Kept in a field so the instance registered in loadFirstVisible can be unregistered in
     * onDestroy; each change reloads the whole list from the manager.
     */
    private AlbumChangeListener albumChangeListener = new AlbumChangeListener() {
        @Override
        public void onAlbumsChanged() {
            loadVinylAlbums();
        }
    };

    public LocalVinylAlbumFragment() {
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Every visible item is rebound when visibility changes; the null check covers calls made
        // before initViews.
        super.onUserVisibleChanged(isVisibleToUser);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The subscription is set up before requestAlbums, so a change published after the request
        // reaches loadVinylAlbums; loading stays on screen until then.
        EventBus.getInstance().register(VinylAlbumManager.ALBUM_LIST_CHANGED, albumChangeListener);
        stateView.showLoading();
        VinylAlbumManager.getInstance().requestAlbums();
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
    public void onRetry() {
        // Retry only repeats the request; the result arrives through the same change listener.
        stateView.showLoading();
        VinylAlbumManager.getInstance().requestAlbums();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null if the view was never created, hence the check before release.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        EventBus.getInstance().unregister(VinylAlbumManager.ALBUM_LIST_CHANGED, albumChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is missing, so the collected list is prepared only when
        // the argument is exactly 16.
        if (bundle != null && bundle.getInt("key_musiclist_type") == 16) {
            MusicListUtils.prepareCollectedList();
        }
        initViews(view);
        SupportRegistry.register(this);
    }

    private void initViews(View view) {
        stateView = new StateView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // The adapter gets the current orientation at construction; the column count below is
        // worked out from the same flag.
        adapter = new VinylAlbumAdapter(this, ScreenUtils.isPortraitMode());
        boolean isPortrait = ScreenUtils.isPortraitMode();
        int spanCount = getSpanCount(isPortrait);
        updateItemSize(spanCount, isPortrait);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spanCount, (int) getResources().getDimension(R.dimen.x9), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        // Here the base hook runs after the adapter is set, so the RecyclerView it receives
        // already has its adapter.
        onRecyclerViewCreated(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
                // Scroll states are forwarded to visibleListener when one is set and reported to
                // XpmManager under the VINYLSONGLIST tag.
                XpmManager.INSTANCE.report(2, "VINYLSONGLIST", newState);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter baseAdapter, int position) {
                // Only VinylAlbumInfo items navigate: the album name is the title and the last
                // step of the source-type path, and the album is passed under "vinylItem".
                if (baseAdapter.getItem(position) instanceof VinylAlbumInfo) {
                    Bundle bundle = BundleUtils.builder()
                            .title(SourceType.makeNoEmptyStr(((VinylAlbumInfo) baseAdapter.getItem(position)).getAlbumName()))
                            .sourceType(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(SourceType.makeNoEmptyStr(((VinylAlbumInfo) baseAdapter.getItem(position)).getAlbumName())))
                            .put("vinylItem", (VinylAlbumInfo) baseAdapter.getItem(position))
                            .build();
                    FragmentNavigator.navigate(VinylMusicFragment.class, bundle);
                }
            }
        });
        // Only the scroll bar is bound here; no refresh listener is set, so new data comes only
        // from manager change events.
        refreshLayout.bindScrollBar(scrollBar);
    }

    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 6;
    }

    /**
     * Events can arrive before the view exists, so a missing adapter skips the update. The
     * manager's list must not be null because isEmpty is called on it.
     */
    private void loadVinylAlbums() {
        if (adapter == null) {
            return;
        }
        List<VinylAlbumInfo> vinylAlbumInfos = VinylAlbumManager.getInstance().getAlbums();
        adapter.setData(vinylAlbumInfos);
        if (vinylAlbumInfos.isEmpty()) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    /**
     * Landscape-only sizing: the RecyclerView width, or screen width minus x51 when it is
     * unmeasured, minus the horizontal padding, is split into columns of square items; the first
     * two results set the adapter's item size.
     */
    private void updateItemSize(int spanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }
        if (adapter == null) {
            return;
        }
        ViewGroup recyclerView = getRecyclerView();
        int width;
        if (recyclerView != null && recyclerView.getWidth() != 0) {
            width = recyclerView.getWidth();
        } else {
            width = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.x51);
        }
        int contentWidth = width - getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        int[] sizes = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getAvailableWidth() {
                return contentWidth;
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
                return getResources().getDimensionPixelSize(R.dimen.item_vinyl_album_bg);
            }

            @Override
            public float getAspectRatio() {
                return 1.0f;
            }
        });
        adapter.setItemSize(sizes[0], sizes[1]);
    }
}
