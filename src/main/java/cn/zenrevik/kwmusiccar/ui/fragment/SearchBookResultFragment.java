/*
 * Shows a paged grid of book search results for the keyword in the "key" argument, and opens a
 * book's detail page when a book is tapped. Pull-to-refresh and load-more call loadData, which
 * asks the presenter for a page. The presenter answers through onPageLoaded, which adds the page
 * to the shared books list and hands that list to the adapter, or through onError, which sets the
 * state view or shows a toast. The views are built once per view in onViewCreated. The adapter is
 * released in onDestroyView, while the refresh layout is released only in onDestroy.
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
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter2;
import cn.zenrevik.kwmusiccar.ui.StateView;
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
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.callback3.BookPagedCallback;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import app.presenter.AlbumSearchPresenter;

import tracking.ArgumentTracker;

import recycler.BaseAdapter;

import navigation.FragmentNavigator;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchBookResultFragment extends BaseOnlineListFragment<BookPagedCallback, AlbumSearchPresenter, BookBean>
        implements BookPagedCallback, StateView.RetryListener, StateListener, ThemeListener {
    private RecyclerView recyclerView;
    private AlbumAdapter2 adapter;
    private StateView statusView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    private String keyword;

    /**
     * Holds the books from every page loaded so far; it is cleared when a refresh starts and grows
     * with each page.
     */
    private List<BookBean> books = new ArrayList<>();

    /**
     * Number of items requested per page.
     */
    private int pageSize = 24;

    /**
     * Pulling down reloads from the first page, and reaching the end of the list requests the next
     * page.
     */
    private void setupRefresh(){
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
     * 3 columns in portrait and 4 in landscape.
     */
    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 4;
    }

    /**
     * statusView doubles as the "already built" flag, so setup runs at most once per view; it is
     * cleared in onDestroyView.
     */
    private void initViews(View view) {
        if (statusView != null){
            return;
        }

        statusView = new StateView(view, this);
        statusView.showLoading();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle);
        // Created before updateItemSize, which does nothing while the adapter is null.
        adapter = new AlbumAdapter2(this, getContext());

        boolean isPortrait = ScreenUtils.isPortraitMode();

        int cols = getSpanCount(isPortrait);
        updateItemSize(cols, isPortrait);

        GridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(cols, (int) getResources().getDimension(R.dimen.x13), true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        onRecyclerViewCreated(recyclerView);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter clickedAdapter, int position) {
                // Only book items navigate. The book is passed to the detail fragment under
                // "bookBean", with its name as the title and as the last step of the source path.
                Object item = clickedAdapter.getItem(position);
                if (item instanceof BookBean) {
                    BookBean albumQuku = (BookBean) clickedAdapter.getItem(position);
                    String albumName = SourceType.makeNoEmptyStr( albumQuku.mName);
                    Bundle data = BaseKuwoFragment.buildArguments(albumName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(albumName));
                    data.putParcelable("bookBean", albumQuku);
                    FragmentNavigator.navigate(TingShuAlbumDetailFragment.class, data);
                }
            }
        });

        setupRefresh();
    }

    /**
     * Only sets the layout resource; the views inside it are looked up in initViews.
     */
    public SearchBookResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    protected AlbumSearchPresenter createPresenter() {
        return new AlbumSearchPresenter();
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onFinish() {}

    @Override
    public String getPageCode() {
        return "SearchResultBook";
    }

    /**
     * The list is cleared before the request on a refresh, so the first page replaces the old
     * results. The page index is read after super.loadData has received the refresh flag.
     */
    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        int page = getPageIndex();
        if (isRefresh) {
            books.clear();
        }

        SearchApi.removeKeyword(getPageCode());

        ArgumentTracker.track(getArguments());

        presenter.searchAlbums(keyword, page, pageSize);
    }

    /**
     * Retry from the state view shows the loading state again and starts over from the first page.
     */
    @Override
    public void onRetry() {
        statusView.showLoading();
        loadData(true);
    }

    @Override
    public void onPageLoaded(KwList<BookBean> albums) {
        super.onPageLoaded(albums);
        statusView.hideState();

        // Both spinners are stopped because either a refresh or a load-more may have started the
        // request.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);

        List<BookBean> items = albums.getList();
        this.books.addAll(items);
        // Load more stops when a page comes back empty or the accumulated count reaches the total.
        // For example, with a total of 30 and pages of 24, it stops after the second page at 30.
        if (items.isEmpty() || books.size() >= albums.getTotal()) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        setBooks(this.books);
    }

    /**
     * A failure on the first page sets the state view: code 2 shows a network error, code 3 shows
     * the no-data state while the books list is left as it was, and any other code shows a server
     * error. A failure on a later page stops load-more and posts a fixed toast, leaving the shown
     * results in place.
     */
    @Override
    public void onError(int resultCode) {
        int page = getPageIndex();
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (resultCode == 2) {
                statusView.showNetworkError();
            } else if (resultCode == 3) {
                statusView.showNoData();
            } else {
                statusView.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtils.postToastForced("网络异常");
        }
    }

    /**
     * Only updates the adapter, so an empty list does not switch the state view here. onPageLoaded
     * has already hidden the state before this runs.
     */
    private void setBooks(List<BookBean> books) {
        if (adapter != null) {
            adapter.setBooks(books);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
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
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null){
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null){
            adapter.release();
        }
        // Clearing statusView lets initViews build the views again for the next view.
        statusView = null;

        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
    }

    /**
     * Sizes the book covers in landscape only, from the container width if it is already laid out
     * or from the screen width minus two fixed dimensions. It then subtracts the list padding and
     * passes the helper's width and height (indexes 0 and 1) to the adapter.
     */
    private void updateItemSize(int cols, boolean isPortrait) {

        if (isPortrait){
            return;
        }

        if (adapter == null){
            return;
        }

        int parentSize;
        ViewGroup vgContainer = getContainer();
        if (vgContainer != null && vgContainer.getWidth() != 0) {
            parentSize = vgContainer.getWidth();
            KwLog.logInfo("SearchBookResultFragment", "updateItemViewSize-" + "parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfos.getScreenWidth()
                    - getResources().getDimensionPixelSize(R.dimen.big_player_width)
                    - getResources().getDimensionPixelSize(R.dimen.x51);
            KwLog.logInfo("SearchBookResultFragment", "updateItemViewSize-[no parent width]-" + "parentSize:" + parentSize);

        }

        int availableWidth = parentSize - getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);

        float squareLength = getResources().getDimensionPixelOffset(R.dimen.search_result_album_size);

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
                return (int) squareLength;
            }


            @Override
            public float getAspectRatio() {
                // A ratio of 1 asks for square covers, matching the single square design size.
                return 1.f;
            }
        });
        KwLog.logInfo("SearchBookResultFragment", "updateItemViewSize-" + "w:" + lengthArray[0] + " h:" + lengthArray[1]);
        adapter.setCoverSize(lengthArray[0], lengthArray[1]);
    }

}
