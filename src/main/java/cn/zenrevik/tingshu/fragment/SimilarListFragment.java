/*
 * Loads the books similar to the one passed in and shows them in a four-column grid, with
 * StateView covering the loading, empty and error states. onViewCreated builds the list, attaches
 * the view to the presenter and starts the first load through onRetry, which StateView also calls
 * for a retry. The presenter answers through onSuccess or onError. A tapped book opens its album
 * detail page with its own bookBean argument.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.BookListCallback;
import app.presenter.SimilarBookPresenter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;
import decoration.SpaceItemDecoration;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import recycler.BaseAdapter;

import java.util.List;

/**
 * The books like the book of the detail page ("bookBean"); a tap opens one's detail page.
 */
public class SimilarListFragment extends BaseMvpFragment<BookListCallback, SimilarBookPresenter>
        implements BookListCallback, StateView.RetryListener {
    private StateView stateHelper;
    private AlbumAdapter2 adapter;
    private BookBean book;

    public SimilarListFragment() {
        // The layout is chosen once, when the fragment is constructed, from the orientation at
        // that moment.
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.only_recycleview_ver);
        } else {
            setContentLayoutRes(R.layout.only_recycleview);
        }
    }

    @Override
    protected SimilarBookPresenter createPresenter() {
        return new SimilarBookPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // book stays null without arguments or without a "bookBean" entry, and onRetry treats
            // that as no data.
            book = (BookBean) BundleUtils.getParcelable(getArguments(), "bookBean");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateHelper = new StateView(view, this);
        RecyclerView recycler = view.findViewById(R.id.recycle);
        recycler.setLayoutManager(new KwGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new SpaceItemDecoration(4, (int) getResources().getDimension(R.dimen.x29), true));
        adapter = new AlbumAdapter2(this, getContext());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter baseAdapter, int pos) {
                BookBean item = adapter.getItem(pos);
                // A null or empty name becomes "unknown"; the detail page's path is a copy of this
                // page's path with that name added, so this page's path stays as it was.
                String name = SourceType.makeNoEmptyStr(item.mName);
                Bundle args = BaseKuwoFragment.buildArguments(name,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                args.putParcelable("bookBean", item);
                FragmentNavigator.navigate(TingShuAlbumDetailFragment.class, args);
            }
        });
        // Attached before onRetry so the presenter has a view to answer when the first load
        // finishes.
        presenter.attachView(this);
        onRetry();
    }

    @Override
    public void onRetry() {
        // Without a book no request is made, and the empty state is shown instead.
        if (book == null) {
            stateHelper.showNoData();
            return;
        }
        stateHelper.showLoading();
        presenter.loadSimilarBooks(book, 0, 0);
    }

    @Override
    public void onSuccess(List<BookBean> bookBeans) {
        // A null or empty result is shown as no data rather than as an empty grid.
        if (bookBeans == null || bookBeans.isEmpty()) {
            stateHelper.showNoData();
            return;
        }
        stateHelper.hideState();
        adapter.setBooks(bookBeans);
    }

    @Override
    public void onError(int errorCode) {
        // Error code 2 shows the network-error state; every other code shows the server-error
        // state.
        if (errorCode == 2) {
            stateHelper.showNetworkError();
        } else {
            stateHelper.showServerError();
        }
    }

    @Override
    public void onFinish() {
    }
}
