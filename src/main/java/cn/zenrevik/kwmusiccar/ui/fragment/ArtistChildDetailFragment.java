/*
 * Shows a paged grid of artists for one pair of class ids. Tapping an artist opens that artist's
 * track page. The ids are read in onCreate, and the grid, refresh layout and skin registration are
 * set up once per view in initView. Pull-to-refresh and load-more call loadData, which asks the
 * presenter for a page. The reply arrives in onPageLoaded or onError, which close the refresh
 * layout's pending state and update the shared list. onDestroyView unregisters from the skin
 * registry and clears recycle, so the next view is set up again.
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
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import app.callback3.ArtistPagedListCallback;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.xpm.XpmManager;

import navigation.FragmentNavigator;

import app.presenter.ArtistSearchPresenter;

import recycler.BaseAdapter;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.auto.ServiceLocator;

import app.log.LogReporter;

public class ArtistChildDetailFragment extends BaseOnlineListFragment<ArtistPagedListCallback, ArtistSearchPresenter, ArtistInfo>
        implements ArtistPagedListCallback, StateView.RetryListener, ThemeListener {

    private String tag = "ArtistChildDetailFragment";
    private int firstClassId;
    private String secondClassId;
    private RecyclerView recycle;
    private ArtistAdapter adapter;
    /**
     * Accumulates every artist page since the last refresh, and is the list handed to the adapter.
     */
    private List<ArtistInfo> list = new ArrayList<>();
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView stateView;
    /**
     * Page size sent with each search request. It is also what the load-more cut-off in
     * onPageLoaded is measured against.
     */
    private int pageSize = 24;

    public ArtistChildDetailFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Both gestures lead to loadData. A refresh asks for a cleared list, and load-more keeps the
     * current list.
     */
    private void initRefresh() {
        refreshLayout.initialize();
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

    private ArtistAdapter getAdapter() {
        return adapter;
    }

    private void initView(View view) {
        // A non-null recycle marks the current view as already set up, so later calls do nothing.
        if (recycle != null) return;
        stateView = new StateView(view, this);
        stateView.showLoading();
        if (recycle == null) {
            recycle = view.findViewById(R.id.recycle);
            // The app shell's recycler helper prepares the list first. Its item decoration is
            // preferred, and a four-column space decoration is the fallback when it returns none.
            ServiceLocator.appShell.getRecyclerHelper().setup(recycle);
            refreshLayout=view.findViewById(R.id.refreshLayout);
            scrollBar=view.findViewById(R.id.scrollBar);
            adapter = new ArtistAdapter(this);
            boolean isPortrait = ScreenUtils.isPortraitMode();//是否是竖屏
            // Portrait gives 3 columns and landscape gives 4. Item sizes are computed for the same
            // count before the layout manager is made.
            int columnCount = getColumnCount(isPortrait);
            updateItemSize(columnCount, isPortrait);
            final GridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
            RecyclerView.ItemDecoration itemDecoration = ServiceLocator.appShell.getRecyclerHelper().getItemDecoration(5, ScreenUtils.isPortraitMode());
            if (itemDecoration == null) {
                itemDecoration = new SpaceItemDecoration(4, (int) getResources().getDimension(R.dimen.x29), true);
            }

            recycle.setLayoutManager(gridLayoutManager);
            recycle.addItemDecoration(itemDecoration);
            recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    XpmManager.INSTANCE.report(2, "ARTIST_LIST", newState);
                }
            });
        }
        // The adapter and click listener are set even when the set-up branch is skipped.
        recycle.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseAdapter adapter, int position) {
                // Rows that are not an ArtistInfo are ignored. An artist's name, made non-empty,
                // is appended to the page's source path, and that path travels with the arguments
                // and the open-page report.
                if (adapter.getItem(position) instanceof ArtistInfo) {
                    final ArtistInfo item = (ArtistInfo) adapter.getItem(position);
                    final String source = SourceType.makeNoEmptyStr(item.getName());
                    final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(source);
                    Bundle args = BaseKuwoFragment.buildArguments(source, sourceType);
                    args.putSerializable("artistInfo", item);
                    FragmentNavigator.navigate(ArtistMusicFragment.class, args);
                    LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        initRefresh();
        // Registration for theme changes is paired with the unregister call in onDestroyView.
        SupportRegistry.register(this);
    }

    private int getColumnCount(boolean isPortrait) {
        return isPortrait ? 3 : 4;
    }

    /**
     * Only landscape mode resizes items. The width is the container's width when it has been laid
     * out. If not, it is the screen width minus the player and margin sizes. The list's side
     * padding is then subtracted from either value. For example, a 1200 px container with 40 px
     * padding gives 1160 px, which is spread over 4 columns with square covers.
     */
    private void updateItemSize(int columnCount, boolean isPortrait) {
        if (isPortrait) return;
        if (adapter == null) return;
        int parentSize;
        ViewGroup parentLayout = getContainer();
        if (parentLayout != null && parentLayout.getWidth() != 0) {
            parentSize = parentLayout.getWidth();
            KwLog.logInfo(tag, "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfos.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.big_player_width);
            parentSize = parentSize - getResources().getDimensionPixelSize(R.dimen.x51);
            KwLog.logInfo(tag, "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }
        parentSize = parentSize - getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        final int availableWidth = parentSize;
        final float coverSize = getResources().getDimensionPixelOffset(R.dimen.book_classic_item_cover_size);
        int[] result = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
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
                return (int) coverSize;
            }

            @Override
            public float getAspectRatio() {
                return 1.0f;
            }
        });
        // The computed width and height are given to the adapter in that order.
        KwLog.logInfo(tag, "updateItemViewSize-w:" + result[0] + " h:" + result[1]);
        adapter.setItemSize(result[0],result[1]);
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        // A skin change refreshes the state view and redraws every row.
        super.onUserVisibleChanged(visible);
        if (this.stateView != null) {
            this.stateView.refreshSkin();
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int error) {
        // A first-page failure closes the refresh and shows a state screen: error 2 shows no
        // network, 3 shows empty and any other code shows failed. A later-page failure closes
        // load-more and shows a toast for any error code.
        if (getPageIndex() == 0) {
            refreshLayout.finishRefresh(false);
            if (error == 2) {
                stateView.showNoNetwork();
            } else if (error == 3) {
                stateView.showEmpty();
            } else {
                stateView.showFailed();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The presenter is attached when the page first becomes visible. No request is sent here.
        presenter.attachView(this);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // The base class runs first, and the page index is read only after it returns. A refresh
        // empties the local list before the request is sent.
        super.loadData(isRefresh);
        int currentPage = getPageIndex();
        if (isRefresh) {
            list.clear();
        }
        presenter.searchArtists(firstClassId, secondClassId, currentPage, pageSize);
    }

    @Override
    protected ArtistSearchPresenter createPresenter() {
        return new ArtistSearchPresenter();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // Focus moves to the root view while paused. The adapter is paused too, and it is resumed
        // in onFragmentResume.
        if (this.getView() != null) {
            this.getView().requestFocus();
        }
        ArtistAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume" + firstClassId + "--" + secondClassId);
        ArtistAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.resume();
        }
    }



    @Override
    public void onRetry() {
        // Retry always reloads as a refresh, so the list is cleared.
        stateView.showLoading();
        loadData(true);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPageLoaded(KwList<ArtistInfo> response) {
        // Both finish calls run on every reply, whether it came from a refresh or a load-more.
        super.onPageLoaded(response);
        stateView.showContent();
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);
        List<ArtistInfo> newItems = response.getList();
        list.addAll(newItems);
        // Load more stays enabled until the accumulated count reaches the server total or a page
        // comes back empty. With a total of 50 and pageSize 24, pages of 24, 24 and 2 reach 50,
        // and load more is then turned off.
        if (newItems.isEmpty() || list.size() >= response.getTotal()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        adapter.setArtistList(list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing first id becomes -1 and a missing second id becomes an empty string. Both
            // are passed unchanged to every search.
            firstClassId = args.getInt("id", -1);
            secondClassId = args.getString("mIndex", "");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh layout is released only if a view ever created it.
        if(refreshLayout!=null){
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
        // Clearing recycle lets initView build everything again when a new view is created.
        recycle = null;
    }

}
