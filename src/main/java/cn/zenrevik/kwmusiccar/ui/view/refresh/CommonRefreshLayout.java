/*
 * Wraps the first RecyclerView found among its descendants and, once inflation ends, adds a header
 * row at the top and a footer row at the bottom. A downward drag while the list is at its top is
 * intercepted and moves the list down by half the finger travel, up to maxMove. On release it
 * either starts a refresh through the RefreshListener or springs back. Scrolling to the list's end
 * starts a load-more shown on the footer. The refreshing and loadingMore flags allow one request
 * of each kind at a time until the owner calls finishRefresh or finishLoadMore; resetState clears
 * them and hides both rows.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

/**
 * Wraps a list: pulling it down at its top refreshes (header row), scrolling to its end loads more
 * (footer row). The owner answers each request with finishRefresh/finishLoadMore.
 */
public class CommonRefreshLayout extends FrameLayout implements RefreshLayoutControl {
    /**
     * Delay before a failed result is hidden, so the failure state stays visible; success hides
     * without this delay.
     */
    private static final long STATE_SHOW_MS = 800;

    /** Outcome of a refresh or load shown by the header/footer. */
    public static class RefreshState {
        private final boolean success;
        private final String message;

        public RefreshState(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * State callbacks named like the header calls this layout makes, which pass the pull distance
     * and maxMove() as the (move, max) pair.
     */
    public interface HeaderCallback {
        void onIdle(int move, int max);

        void onPrepare(int move, int max);

        void onRelease(int move, int max);

        void onStart(int move, int max);

        void onError(int move, int max);

        void onStateChanged(int move, int max, RefreshState refreshState);

        int getOffset();

        void startLoading();

        void stopLoading();
    }

    /**
     * Footer counterpart of HeaderCallback with no threshold; this layout passes 0 as move to its
     * footer.
     */
    public interface FooterCallback {
        void onIdle(int move);

        void onPrepare(int move);

        void onRelease(int move);

        void onStart(int move);

        void onError(int move);

        void onStateChanged(int move, RefreshState refreshState);

        void startLoading();

        void stopLoading();
    }

    private RefreshHeader header;
    private RefreshFooter footer;
    private RecyclerView content;
    private RefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Y of the current gesture's down event, recorded in both intercept and touch handling.
     */
    private float downY;
    /**
     * Current pull distance in pixels, from 0 to maxMove(); kept after release until hideHeader,
     * so finishRefresh can report it.
     */
    private int move;
    /**
     * Minimum downward finger travel before a drag counts as a pull.
     */
    private final int touchSlop;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // Only forward scrolls that leave no room to go further in either direction start a
            // load; scrolling back and layout passes with dx and dy both 0 do not.
            if ((dy > 0 || dx > 0) && !rv.canScrollVertically(1) && !rv.canScrollHorizontally(1)) {
                startLoadMore();
            }
        }
    };

    public CommonRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up before the header and footer are added, so only views from the inflated layout
        // are searched.
        content = findList(this);
        if (content != null) {
            content.addOnScrollListener(scrollListener);
        }
        header = new RefreshHeader(getContext());
        header.setVisibility(GONE);
        // Added after the inflated children, so in this FrameLayout both rows draw above the list.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        footer = new RefreshFooter(getContext());
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The list this layout wraps: the first RecyclerView among its descendants. */
    private static RecyclerView findList(ViewGroup group) {
        // Depth-first in child order: a list nested in an earlier child wins over a later direct
        // child.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private int maxMove() {
        // Refresh threshold: the header height, or an eighth of this layout's height if that is
        // larger; a header of 80 in an 800 layout gives 100.
        return Math.max(header.getHeight(), getHeight() / 8);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here because once a child takes the down event, this layout's onTouchEvent
            // does not see it.
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && refreshEnabled && !refreshing
                && content != null && !content.canScrollVertically(-1) && ev.getY() - downY > touchSlop) {
            // Takes over the gesture only when refresh is possible, the list cannot scroll further
            // up and the finger has moved down more than touchSlop; later moves then arrive at
            // onTouchEvent.
            header.setVisibility(VISIBLE);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh runs or refresh is switched off, pulls are ignored and the list keeps
        // its position.
        if (content == null || refreshing || !refreshEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, clamped to 0..maxMove(): 300px down with threshold 100
                // gives 150, clamped to 100; an upward drag gives 0.
                move = (int) Math.max(0, Math.min((ev.getY() - downY) / 2, maxMove()));
                // The list is shifted by translation rather than relaid out, so hideHeader only
                // has to set it back to 0.
                content.setTranslationY(move);
                header.setVisibility(VISIBLE);
                header.onPrepare(move, maxMove());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                header.onRelease(move, maxMove());
                // A refresh starts only when the pull reached the threshold and a listener exists;
                // otherwise the header hides and the list springs back. Cancel is treated like
                // release.
                if (move >= maxMove() && listener != null) {
                    // Set before the listener runs, so a finishRefresh called from inside
                    // onRefresh finds it set and is not ignored.
                    refreshing = true;
                    header.onStart(move, maxMove());
                    header.startLoading();
                    listener.onRefresh();
                } else {
                    hideHeader();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void hideHeader() {
        // Resets the distance and the translation so the next pull starts from zero.
        move = 0;
        if (content != null) {
            content.setTranslationY(0);
        }
        header.setVisibility(GONE);
        header.onIdle(0, maxMove());
    }

    private void startLoadMore() {
        // Skipped during a refresh so a pull and a load never overlap, and while loadingMore so
        // repeated end-of-list scrolls send only one request.
        if (!loadMoreEnabled || noMoreData || loadingMore || refreshing || listener == null) {
            return;
        }
        // Set before onLoadMore runs, so an immediate finishLoadMore clears it again.
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        footer.onStart(0);
        footer.startLoading();
        listener.onLoadMore();
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        // Ignored unless a refresh is running, so repeated or late calls do nothing.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.stopLoading();
        header.onStateChanged(move, maxMove(), new RefreshState(success, null));
        // After a failure the header shows the result for STATE_SHOW_MS; with a delay of 0 the
        // hide still runs from the message queue rather than inside this call.
        postDelayed(this::hideHeader, success ? 0 : STATE_SHOW_MS);
    }

    public void finishLoadMore(boolean success) {
        // Cleared with no running check, so the next scroll to the end can ask again unless
        // noMoreData has been set.
        loadingMore = false;
        footer.stopLoading();
        footer.onStateChanged(0, new RefreshState(success, null));
        postDelayed(() -> footer.setVisibility(GONE), success ? 0 : STATE_SHOW_MS);
    }

    @Override
    public void release() {
        // Drops the listener and the scroll hook so no further requests are sent; the flags are
        // left as they are.
        listener = null;
        if (content != null) {
            content.removeOnScrollListener(scrollListener);
        }
        header.stopLoading();
        footer.stopLoading();
    }

    @Override
    public void resetState() {
        // Clears all three flags, so after a reset both pulling and loading more work again.
        refreshing = false;
        loadingMore = false;
        noMoreData = false;
        hideHeader();
        footer.setVisibility(GONE);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void setPullEnabled(boolean enabled) {
        // Same as setRefreshEnabled.
        setRefreshEnabled(enabled);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the list may be pulled to refresh, as the chapter list sets it after each page (with
     * setLoadMoreEnabled); switching it off ends a refresh that is showing.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        setRefreshEnabled(refreshing);
        // Ends only a refresh that is running; passing true just allows pulling.
        if (!refreshing && this.refreshing) {
            finishRefresh(true);
        }
    }

    @Override
    public void setScrollBar(CommonScrollBar scrollBar) {
        // The bar is attached to the list found at inflation; a null bar is ignored.
        if (scrollBar != null) {
            scrollBar.attachToRecyclerView(content);
        }
    }

    // Other names the screens use for the calls above.
    public void bindScrollBar(CommonScrollBar scrollBar) { setScrollBar(scrollBar); }

    public void attachScrollBar(CommonScrollBar scrollBar) { setScrollBar(scrollBar); }

    public void setEnableLoadMore(boolean enabled) { setLoadMoreEnabled(enabled); }

    /**
     * Inverted: hasMore true means noMoreData false.
     */
    public void setHasMore(boolean hasMore) { setNoMoreData(!hasMore); }

    /**
     * This method and the six below it each do nothing but call resetState.
     */
    public void reset() { resetState(); }

    public void init() { resetState(); }

    public void setup() { resetState(); }

    public void initRefresh() { resetState(); }

    public void initLayout() { resetState(); }

    public void initialize() { resetState(); }

    public void initDefaults() { resetState(); }
}
