/*
 * Shows the audiobooks that have finished downloads as a grid, reading the book list from the
 * download manager in showBooks. A tap opens TingShuDownloadAlbumDetailFragment for that book. The
 * adapter's delete callback removes the book's finished tasks and refreshes the grid. An observer
 * handed to the message bus with the view refreshes the grid, by posting to the view, when a task
 * is updated or deleted. When not embedded, the page adds its own title bar.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.message.MessageBus;
import app.message.MessageType;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadFinishAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuDownloadAlbumDetailFragment;
import download.db.DownloadTask;
import events.DownloadEvents;
import navigation.FragmentNavigator;
import recent.RecentDataManager;

/**
 * 已下载: the audiobooks with downloaded chapters, as a grid. A tap opens the book's downloaded
 * chapters; a card's delete removes the book's downloads. The grid follows the download manager.
 */
public class CTDownLoadFinishFragment extends BaseKuwoFragment implements StateView.RetryListener {
    private DownloadFinishAdapter adapter;
    private StateView stateView;
    /** Set when the page is a tab of another page; it then shows no title bar of its own. */
    private boolean embedded;

    /**
     * Only update and delete events refresh; progress ticks and per-chapter download results leave
     * the grid as it is.
     */
    private final DownloadEvents downloadObserver = new DownloadEvents() {
        @Override
        public void onDownResult(ChapterBean chapter, int errcode, String errmsg) {
        }

        @Override
        public void onTaskProgressChanged(DownloadTask task) {
        }

        @Override
        public void onTaskUpdated(DownloadTask task) {
            View view = getView();
            if (view != null) {
                // Posted to the view, so the refresh runs on the main thread and only while a view
                // exists.
                view.post(() -> showBooks());
            }
        }

        @Override
        public void onTaskDeleted(DownloadTask task) {
            // A deletion refreshes the grid the same way an update does.
            onTaskUpdated(task);
        }
    };

    public CTDownLoadFinishFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Must be called before onCreate, which is where the title bar is decided.
     */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The top layout is chosen before super.onCreate runs.
        if (!embedded) {
            setTopLayoutRes(R.layout.fragment_title_noaction);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateView = new StateView(view, this);
        int cols = ScreenUtils.isPortraitMode() ? 3 : 4;
        RecyclerView recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new KwGridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false));
        // The adapter gets the application context. Its delete callback removes the book's
        // finished tasks by id, then re-reads the list.
        adapter = new DownloadFinishAdapter(this, requireContext().getApplicationContext(), bookId -> {
            RecentDataManager.getDownloadManager().deleteFinishedTasksByBookId(bookId);
            showBooks();
        });
        adapter.setOnItemClickListener((clicked, position) -> {
            // A tap that yields no book does nothing.
            BookBean book = adapter.getItem(position);
            if (book != null) {
                String name = SourceType.makeNoEmptyStr(book.mName);
                Bundle data = BaseKuwoFragment.buildArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                data.putParcelable("bookBean", book);
                FragmentNavigator.navigate(TingShuDownloadAlbumDetailFragment.class, data);
            }
        });
        recyclerView.setAdapter(adapter);
        // The observer is handed to the message bus here, and handed again through postMessage in
        // onDestroyView.
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType, downloadObserver);
        showBooks();
    }

    @Override
    public void onDestroyView() {
        MessageBus.getInstance().postMessage(MessageType.tertiaryType, downloadObserver);
        super.onDestroyView();
    }

    /** A skin switch re-binds the rows, which the adapter colours as it binds them. */
    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        showBooks();
    }

    @Override
    public void onRetry() {
        showBooks();
    }

    private void showBooks() {
        // Skips calls made before the adapter exists, such as a visibility change before
        // onViewCreated.
        if (adapter == null) {
            return;
        }
        List<BookBean> books = RecentDataManager.getDownloadManager().getBookList();
        adapter.setBooks(books);
        // A null list is treated like an empty one and shows the no-data state.
        if (books == null || books.isEmpty()) {
            stateView.showNoData();
        } else {
            stateView.hideState();
        }
    }
}
