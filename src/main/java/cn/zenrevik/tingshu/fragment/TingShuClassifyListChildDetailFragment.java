/*
 * Shows one audiobook sub-category as a grid with pull-to-refresh and load-more. onViewCreated
 * reads the parentIndex and index arguments and creates the state view and adapter.
 * onActivityCreated then observes the activity-scoped ClassifyListViewModel, and each emission
 * resolves subClassifyBean from category parentIndex and sub-category index. The first emission
 * for a view runs initRecycler, which sets up the grid, click navigation and refresh listener, and
 * attaches the presenter. loadData asks the presenter for a page of pageSize books, and
 * onPageLoaded appends each page to books and hands the whole list to the adapter.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import app.log.LogReporter;

import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import app.callback3.BookPagedListCallback;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter2;

import recycler.BaseAdapter;

import app.presenter.BookClassifyPresenter;

import navigation.FragmentNavigator;

import viewmodel.ClassifyListViewModel;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the paged-book callback itself, so presenter results arrive in onPageLoaded and
 * onError. It also implements ThemeListener, so it can be registered with SupportRegistry while
 * its view exists.
 */
public class TingShuClassifyListChildDetailFragment extends BaseOnlineListFragment<BookPagedListCallback, BookClassifyPresenter, BookBean> implements BookPagedListCallback, StateView.RetryListener, StateListener, ThemeListener {
    private StateView stateLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    /**
     * Both indices stay -1 until onViewCreated reads them from the arguments; until then the
     * observer's bounds checks fail and subClassifyBean is left unchanged.
     */
    private int index = -1;
    private int parentIndex = -1;
    private RecyclerView recyclerView;
    private AlbumAdapter2 listAdapter;
    private SubClassifyBean subClassifyBean;
    /**
     * Holds every book loaded so far across pages; loadData clears it only when it starts over
     * from the first page.
     */
    private List<BookBean> books = new ArrayList<>();
    private ClassifyListViewModel classifyListViewModel;
    /**
     * Used both as the request size and as the full-page threshold: a page with fewer than 24
     * items turns load-more off.
     */
    private int pageSize = 24;
    /**
     * Guards initRecycler so the grid is set up only once per view, although the observer can fire
     * many times.
     */
    boolean itemSizeApplied = false;

    private final Observer<List<ClassifyBean>> classifyObserver = new Observer<List<ClassifyBean>>() {
        @Override
        public void onChanged(List<ClassifyBean> classifyBeans) {
            // Both levels are bounds-checked; if either index is out of range, the bean given to
            // newInstance is kept.
            if (parentIndex >= 0 && parentIndex < classifyBeans.size()) {
                List<SubClassifyBean> SubClassifyBeans = classifyBeans.get(parentIndex).subClassifyBeanList;
                if (index >= 0 && index < SubClassifyBeans.size()) {
                    subClassifyBean = SubClassifyBeans.get(index);
                }
            }

            if (subClassifyBean != null) {
                KwLog.logInfo("TingShuClassifyListChildDetailFragment", this + " onChanged " + subClassifyBean.className + subClassifyBean.id);
            } else {
                KwLog.logInfo("TingShuClassifyListChildDetailFragment", this + " onChanged " + "subClassifyBean is null ");
            }

            // Only the first emission for a view builds the grid; later ones just refresh
            // subClassifyBean.
            initRecycler();
        }
    };

    public TingShuClassifyListChildDetailFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    private void initRefresh() {
        refreshLayout.initLayout();
        refreshLayout.bindScrollBar(scrollBar);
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
     * Portrait uses 3 columns and landscape 4; initRecycler passes the same count to the layout
     * manager, the spacing decoration and the item sizing.
     */
    private int getSpanCount(boolean portraitMode) {
        if (portraitMode) {
            return 3;
        }
        return 4;
    }

    private void initRecycler() {
        if (itemSizeApplied) {
            return;
        }
        itemSizeApplied = true;

        boolean portraitMode = ScreenUtils.isPortraitMode();
        int spanCount = getSpanCount(portraitMode);

        // Cover sizes are pushed to the adapter before it is attached to the RecyclerView.
        updateItemSize(spanCount, portraitMode);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, 1, false);
        // Spacing comes from the x29 dimension, and the final argument is passed as true.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spanCount, (int) getResources().getDimension(R.dimen.x29), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Clicks on items that are not BookBean are ignored. A book opens
                // TingShuAlbumDetailFragment, with the book and a source path that ends in its
                // name.
                if (adapter.getItem(position) instanceof BookBean) {
                    BookBean bookBean = (BookBean) adapter.getItem(position);
                    String name = SourceType.makeNoEmptyStr(bookBean.mName);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
                    Bundle bundle = BaseKuwoFragment.buildArguments(name, sourceType);
                    bundle.putParcelable("bookBean", bookBean);
                    FragmentNavigator.navigate(TingShuAlbumDetailFragment.class, bundle);
                    LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
                }
            }
        });
        onRecyclerViewCreated(recyclerView);
        initRefresh();

        // The presenter is attached only after the grid and refresh listener exist.
        presenter.attachView(this);
    }

    /**
     * subClassifyBean is set on the instance, not in the bundle, so a fragment rebuilt from its
     * arguments has no bean until the observer resolves it from the indices.
     */
    public static TingShuClassifyListChildDetailFragment newInstance(String tabTitle, int position, int childPosition, SourceType sourceType, SubClassifyBean subClassifyBean) {
        TingShuClassifyListChildDetailFragment fragment = new TingShuClassifyListChildDetailFragment();
        Bundle bundle = BaseKuwoFragment.buildArguments(tabTitle, sourceType);
        bundle.putInt("parentIndex", position);
        bundle.putInt("index", childPosition);
        fragment.setArguments(bundle);
        fragment.subClassifyBean = subClassifyBean;
        return fragment;
    }

    /**
     * Item sizes are computed only in landscape, and only after the adapter exists; portrait keeps
     * the adapter's default cover size.
     */
    private void updateItemSize(int spanCount, boolean portraitMode) {
        if (portraitMode) {
            return;
        }
        if (listAdapter == null) {
            return;
        }
        ViewGroup container = getContainer();
        int parentSize;
        // If the container has not been laid out, its width is estimated as the screen width minus
        // the big player width and the x51 margin.
        if (container == null || container.getWidth() == 0) {
            int rightRefuseSize = getResources().getDimensionPixelSize(R.dimen.big_player_width);
            int leftRefuseSize = getResources().getDimensionPixelSize(R.dimen.x51) * 1;
            parentSize = ScreenInfos.getScreenWidth() - rightRefuseSize - leftRefuseSize;
            KwLog.logInfo("TingShuClassifyListChildDetailFragment", "updateItemViewSize-[no parent width]" + "-parentSize:" + parentSize);
        } else {
            parentSize = container.getWidth();
            KwLog.logInfo("TingShuClassifyListChildDetailFragment", "updateItemViewSize-parentSize:" + parentSize);
        }
        // The list's horizontal padding is subtracted. For example, a 1200px container with 40px
        // padding leaves 1160px to share among 4 columns.
        int containerSize = parentSize - getResources().getDimensionPixelSize(R.dimen.only_recycleview_h_padding);
        float coverSize = getResources().getDimensionPixelOffset(R.dimen.book_classic_item_cover_size);
        int[] widthAndHeight = ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(ScreenAdaptHelper.columnSpacing);
            }

            @Override
            public int getItemWidth() {
                return (int) coverSize;
            }

            @Override
            public int getAvailableWidth() {
                return containerSize;
            }

            @Override
            public int getColumnCount() {
                return spanCount;
            }

            @Override
            public float getAspectRatio() {
                // An aspect ratio of 1 asks for square covers; the result holds the width at index
                // 0 and the height at index 1.
                return 1f;
            }
        });
        KwLog.logInfo("TingShuClassifyListChildDetailFragment", "updateItemViewSize-w:" + widthAndHeight[0] + " h:" + widthAndHeight[1]);

        listAdapter.setCoverSize(widthAndHeight[0], widthAndHeight[1]);
    }

    @Override
    protected void onUserVisibleChanged(boolean isDeepMode) {
        super.onUserVisibleChanged(isDeepMode);
        // Rebinds every item and recolors the state view, so a skin change shows without reloading
        // data.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (stateLayout != null) {
            stateLayout.refreshColors();
        }
    }

    @Override
    public void onError(int errorCode) {
        // A first-page failure ends the refresh and picks a state: code 2 shows a network error,
        // code 3 shows no data, and any other code shows a server error. A later-page failure
        // keeps the loaded books, ends load-more as failed, and shows a toast.
        if (getPageIndex() == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateLayout.showNetworkError();
            } else if (errorCode == 3) {
                stateLayout.showNoData();
            } else {
                stateLayout.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            ToastUtils.postToastForced("网络异常");
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    @Override
    public void onStart2() {
        // Binds this fragment's callbacks through CallbackUtil when onStart2 is called.
        CallbackUtil.bind(this);
    }

    @Override
    protected void loadData(boolean isFirstPage) {
        super.loadData(isFirstPage);
        int page = getPageIndex();
        if (isFirstPage) {
            // A first-page load drops the books gathered so far, so a refresh replaces the list
            // instead of appending to it.
            books.clear();
        }
        // With no sub-category resolved, nothing is requested and only an error is logged, so the
        // state view stays as it was.
        if (subClassifyBean == null) {
            KwLog.logError("TingShuClassifyListChildDetailFragment", "loadData subClassifyBean is null");
        } else {
            this.presenter.loadBooksByClassify(subClassifyBean, page, pageSize);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLog.logInfo("TingShuClassifyListChildDetailFragment", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        View view = getView();
        if (view != null) {
            // Moves focus to the fragment's root view when the fragment pauses.
            view.requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onRetry() {
        // Retry shows loading and starts again from the first page.
        stateLayout.showLoading();
        loadData(true);
    }

    @Override
    protected BookClassifyPresenter createPresenter() {
        return new BookClassifyPresenter();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPageLoaded(KwList<BookBean> datas) {
        super.onPageLoaded(datas);

        // A non-empty page finishes both refresh and load-more, then appends. For example, 24
        // items keep load-more on, while 10 items turn it off because the end was reached.
        if (datas != null && datas.getSize() > 0) {
            stateLayout.showContent();
            refreshLayout.finishLoadMore(true);
            refreshLayout.finishRefresh(true);

            List<BookBean> bookBeans = datas.getList();
            books.addAll(bookBeans);

            if (datas.getSize() < pageSize) {
                refreshLayout.setLoadMoreEnabled(false);
            } else {
                refreshLayout.setLoadMoreEnabled(true);
            }
            // The adapter always gets the whole accumulated list, not just the new page.
            listAdapter.setBooks(books);
        } else if (books.isEmpty()) {
            stateLayout.showNoData();
        } else {
            refreshLayout.finishLoadMore(true);
            refreshLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity() != null ? getActivity(): MainActivity.getActiveInstance();
        if (activity instanceof MainActivity) {
            // 使用观察者的
            classifyListViewModel = new ViewModelProvider(getActivity())
                    .get(ClassifyListViewModel.class);
            // The observer is tied to the view's lifecycle, so it stops with the view. The view
            // model is the activity-scoped one that the parent fragment fills.
            classifyListViewModel.getClassifyData().observe(getViewLifecycleOwner(), classifyObserver);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the refresh layout and drops the observer before the fragment goes away.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (classifyListViewModel != null) {
            classifyListViewModel.getClassifyData().removeObserver(classifyObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag lets a recreated view build its grid again on the next emission; this
        // balances the SupportRegistry registration made in onViewCreated.
        itemSizeApplied = false;
        SupportRegistry.unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when a key is missing. The indices are read here, before
            // onActivityCreated starts observing, so the first emission can resolve the
            // sub-category.
            index = bundle.getInt("index");
            parentIndex = bundle.getInt("parentIndex");
        }
        stateLayout = new StateView(view, this);
        stateLayout.showLoading();

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        // The adapter is created here but attached to the RecyclerView only later, in
        // initRecycler.
        listAdapter = new AlbumAdapter2(this, getContext());
        recyclerView = view.findViewById(R.id.recycle);

        SupportRegistry.register(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
