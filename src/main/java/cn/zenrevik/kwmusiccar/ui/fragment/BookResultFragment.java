/*
 * Shows the user's favourite audiobooks from FavoriteManager in a grid and opens
 * TingShuAlbumDetailFragment for a tapped book. showBooks reads the list from FavoriteManager when
 * the view is first created, on retry, and whenever the favourite event fires while the observer
 * is attached. The observer is attached with the view and detached before the view is torn down.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.AlbumAdapter2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import decoration.SpaceItemDecoration;
import event.EventBus;
import favorite.FavoriteManager;
import listener.SimpleNotifyListener;
import navigation.FragmentNavigator;

/**
 * The audiobooks on the user's shelf (我的收藏 › 有声书), as a grid like the book search result: a
 * tap opens the book. The grid is read again each time the shelf changes.
 */
public class BookResultFragment extends LazyLoadFragment implements StateView.RetryListener {
    private AlbumAdapter2 adapter;
    private StateView stateView;
    /**
     * Kept in a final field so the same listener instance is both attached and later detached.
     */
    private final SimpleNotifyListener favoriteObserver = this::showBooks;

    public BookResultFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        // Three columns in portrait, four otherwise. The spacing decoration gets the same count,
        // so the gaps line up with the columns.
        int cols = ScreenUtils.isPortraitMode() ? 3 : 4;
        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new KwGridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(cols, (int) getResources().getDimension(R.dimen.x13), true));
        adapter = new AlbumAdapter2(this, getContext());
        adapter.setOnItemClickListener((clicked, position) -> {
            // Only BookBean items open a page; any other item is ignored.
            if (clicked.getItem(position) instanceof BookBean) {
                BookBean book = (BookBean) clicked.getItem(position);
                String name = SourceType.makeNoEmptyStr(book.mName);
                // The detail page's source path is this page's root with the book's name appended.
                Bundle data = BaseKuwoFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                data.putParcelable("bookBean", book);
                FragmentNavigator.navigate(TingShuAlbumDetailFragment.class, data);
            }
        });
        recyclerView.setAdapter(adapter);
        EventBus.getInstance().attachObserver(FavoriteManager.OBSERVER_FAVORITE, favoriteObserver);
        // Initial fill; later fills come from the favourite event and from retry.
        showBooks();
    }

    @Override
    public void onDestroyView() {
        // Detached before the view goes, so the favourite event no longer refreshes this page.
        EventBus.getInstance().detachObserver(FavoriteManager.OBSERVER_FAVORITE, favoriteObserver);
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        showBooks();
    }

    private void showBooks() {
        // Covers calls that arrive before onViewCreated has built the adapter.
        if (adapter == null) {
            return;
        }
        List<BookBean> books = FavoriteManager.getInstance().getFavorites();
        adapter.setBooks(books);
        if (books.isEmpty()) {
            stateView.showNoData();
        } else {
            stateView.hideState();
        }
    }
}
