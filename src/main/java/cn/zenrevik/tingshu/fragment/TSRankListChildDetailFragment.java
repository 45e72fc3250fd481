/*
 * Shows the books of one child tag under a ranking tag as a paged vertical list. Both tags and an
 * optional 1-based scroll target are read from the arguments in onCreate; onViewCreated builds the
 * list, wires pull-to-refresh and load-more to loadData, attaches the TagBookPresenter and
 * requests page 1. Results come back to onBookPageLoaded, which appends them to bookList and
 * decides whether more pages remain, or to onError, which picks a state view or undoes the page
 * step. Tapping a book opens TingShuAlbumDetailFragment and reports the visit.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import app.callback3.BookPageCallback;
import app.callback3.CallbackUtil;
import app.callback3.StateListener;

import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter2;

import recycler.BaseAdapter;

import app.presenter.TagBookPresenter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration;

import app.log.LogReporter;

public class TSRankListChildDetailFragment extends BaseMvpFragment<BookPageCallback, TagBookPresenter> implements BookPageCallback, StateView.RetryListener, StateListener {

    private String logTag = "ArtistChildDetailFragment";

    private TSTagInfo tagInfo;

    private TSChildTagListInfo childTagInfo;

    private StateView stateHelper;

    private RecyclerView recycler;
    private AlbumAdapter2 adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    /**
     * Every loaded page is appended here, and the adapter is handed the whole list after each
     * load.
     */
    private List<BookBean> bookList = new ArrayList<>();

    /**
     * 1-based page counter; page 1 marks a first load in onError and onBookPageLoaded.
     */
    private int page = 1;

    private int pageSize = 24;

    private int selectPosition;

    public TSRankListChildDetailFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.only_recycleview_ver);
        } else {
            setContentLayoutRes(R.layout.only_recycleview);
        }
    }

    private void initRefresh() {
        refreshLayout.init();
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
     * isFirst restarts at page 1 with an empty list; otherwise the next page is requested. The
     * counter changes before the request, so the callbacks see the number of the page being
     * loaded.
     */
    private void loadData(boolean isFirst) {
        if (isFirst) {
            page = 1;
            bookList.clear();
        } else {
            ++page;
        }
        // With either tag missing from the arguments, no request is sent.
        if (tagInfo == null || childTagInfo == null) return;
        presenter.loadTagBooks(childTagInfo, tagInfo.getId(), page, pageSize);
    }

    @Override
    protected void onUserVisibleChanged(boolean isUserVisible) {
        super.onUserVisibleChanged(isUserVisible);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int errorCode) {
        // The first page failing shows a state view; a failed later page only shows a toast
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            // Code 2 shows the network error view, 3 the empty view, and any other code the server
            // error view.
            if (errorCode == 2)
                stateHelper.showNetworkError();
            else if (errorCode == 3)
                stateHelper.showNoData();
            else
                stateHelper.showServerError();
        } else {
            // Undoes the step from loadData(false) so the next load-more asks for the same page
            // again: a failed page 3 sets page back to 2, and the retry requests 3.
            --page;
            refreshLayout.finishLoadMore(false);
            ToastUtils.show("网络异常");
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onBookPageLoaded(KwList<BookBean> data) {

        if (childTagInfo != null) {
            KwLog.logDebug(logTag, "onSuccess tagName:" + childTagInfo.getName() + " id:" + childTagInfo.getId());
        }

        stateHelper.hideState();
        // Both are finished because this one callback serves refresh and load-more alike.
        refreshLayout.finishLoadMore(true);
        refreshLayout.finishRefresh(true);

        List<BookBean> list = data.getList();
        bookList.addAll(list);
        // With a total of 50 and pages of 24, the list holds 24, then 48, and both leave load-more
        // on; page 3 brings it to 50, which switches it off.
        if (bookList.size() < data.getTotal()) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
        adapter.setBooks(bookList);
        // "select" is treated as 1-based, and 0 means no scroll. For example, 5 scrolls to
        // position 4. This runs only after the first page loads.
        if (selectPosition > 0 && page == 1) {
            recycler.scrollToPosition(selectPosition - 1);
        }
    }

    @Override
    protected TagBookPresenter createPresenter() {
        return new TagBookPresenter();
    }


    @Override
    public void onFragmentPause() {
        KwLog.logError("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // Moves focus back to this fragment's root view when it has one.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onRetry() {
        // Retry restarts from page 1 with a cleared list.
        stateHelper.showLoading();
        loadData(true);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keys are case-sensitive: the parent tag comes from "tsTagInfo" and the child tag
            // from "tSChildTagListInfo".
            tagInfo = (TSTagInfo) BundleUtils.getSerializable(getArguments(), "tsTagInfo");
            childTagInfo = (TSChildTagListInfo) BundleUtils.getSerializable(getArguments(), "tSChildTagListInfo");
            selectPosition = BundleUtils.getInt(getArguments(), "select", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is null when no view was ever created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateHelper = new StateView(view, this);
        stateHelper.showLoading();
        recycler = view.findViewById(R.id.recycle);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        // A grid with one span, so books form a single vertical column; item spacing comes from
        // dimension x29.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(4, (int) getResources().getDimension(R.dimen.x29), true);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(decoration);
        adapter = new AlbumAdapter2(this, getContext());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter baseAdapter, int pos) {
                Object bookBean = baseAdapter.getItem(pos);
                // Items that are not a BookBean are ignored.
                if (bookBean instanceof BookBean) {
                    BookBean book = (BookBean) baseAdapter.getItem(pos);
                    String tabStr = SourceType.makeNoEmptyStr(book.mName);
                    // The detail page's source type extends this fragment's with the book name,
                    // and the same path is reported as OPEN_PAGE.
                    SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabStr);
                    Bundle args = BaseKuwoFragment.buildArguments(tabStr, type);
                    args.putParcelable("bookBean", book);
                    FragmentNavigator.navigate(TingShuAlbumDetailFragment.class, args);
                    LogReporter.reportKeyValue(type.generatePath(), "OPEN_PAGE");
                }
            }
        });
        onRecyclerViewCreated(recycler);
        initRefresh();
        // The presenter is attached before the first loadData, which needs it to send the request.
        presenter.attachView(this);
        loadData(true);
        if (childTagInfo != null) {
            KwLog.logDebug(logTag, "onViewCreated tagName:" + childTagInfo.getName() + " id:" + childTagInfo.getId());
        }
    }
}
