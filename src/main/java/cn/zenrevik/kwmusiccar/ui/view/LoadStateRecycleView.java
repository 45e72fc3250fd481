package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its LoadMoreListener for more items when it is scrolled to its end, until the
 * owner reports that everything is shown.
 */
public class LoadStateRecycleView extends RecyclerView {
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean complete;

    public LoadStateRecycleView(Context context) {
        this(context, null);
    }

    public LoadStateRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if ((dx > 0 || dy > 0) && !rv.canScrollVertically(1) && !rv.canScrollHorizontally(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (loading || complete || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void bindAdapter(Adapter<?> adapter) {
        if (getLayoutManager() == null) {
            setLayoutManager(new KwLinearLayoutManager(getContext(), VERTICAL, false));
        }
        setAdapter(adapter);
    }

    public void stopLoading() {
        loading = false;
    }

    /** Everything is shown: no more load requests. */
    public void showLoadComplete() {
        loading = false;
        complete = true;
    }

    /** The last load failed: the next scroll to the end asks again. */
    public void showLoadError() {
        loading = false;
    }
}
