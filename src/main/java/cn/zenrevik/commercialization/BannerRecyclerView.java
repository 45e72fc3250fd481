/*
 * Pages horizontally through ad banners with a LinearLayoutManager and PagerSnapHelper, and turns
 * pages on a timer. Every state setter, setAdapter and onAttachedToWindow call schedule, which
 * drops any pending turn and posts a new one 5 s later only while canTurn holds; the posted
 * nextPage scrolls one page and calls schedule again, so the chain runs until a condition fails.
 * The scroll listener records the settled page in currentPage, which the next turn reads, and
 * forwards scroll and page events to the optional listeners. Taps are seen by a GestureDetector
 * that only observes touches.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ad.AdInfo;
import banner.BannerAdapter;
import banner.BannerClickListener;
import banner.BannerPageListener;
import banner.BannerScrollListener;

/**
 * A row of banner ads, one page at a time, that turns to the next page every few seconds while it
 * is active, shown and not paused. A tap on a page reports its position.
 */
public class BannerRecyclerView extends RecyclerView {
    /**
     * Counted from the last schedule call, so any setter call or reattach restarts the full wait.
     */
    private static final long PAGE_INTERVAL_MS = 5000L;

    private BannerClickListener clickListener;
    private BannerPageListener pageListener;
    private BannerScrollListener scrollListener;
    private boolean autoScroll = true;
    private boolean active = true;
    private boolean paused;
    /**
     * Changes only when a scroll settles on a fully visible page, so it can lag behind while a
     * scroll is still running.
     */
    private int currentPage;
    /**
     * Keeps the sign of the last non-zero horizontal move, so state changes report a direction
     * even when the final scroll callback has dx 0.
     */
    private int lastDx;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            BannerAdapter adapter = getAdapter();
            if (canTurn() && adapter != null && adapter.getItemCount() > 1) {
                // Wraps to the start after the last page, for example with 3 pages, page 2 turns
                // to (2 + 1) % 3 = 0.
                smoothScrollToPosition((currentPage + 1) % adapter.getItemCount());
            }
            // Called even when no turn happened, for example with a single page, so the timer
            // keeps running; schedule posts nothing once canTurn fails.
            schedule();
        }
    };

    public BannerRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper ends each fling or smooth scroll on a single page, which lets the idle
        // check below find a fully visible page.
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0) {
                    lastDx = dx;
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    // Reports 1, -1 or 0 from the sign of lastDx.
                    scrollListener.onStateChanged(recyclerView, newState, lastDx > 0 ? 1 : lastDx < 0 ? -1 : 0);
                }
                if (newState == SCROLL_STATE_IDLE) {
                    // NO_POSITION, which occurs when no item is fully visible, is ignored, and
                    // settling again on the same page sends no callback.
                    int page = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (page != NO_POSITION && page != currentPage) {
                        currentPage = page;
                        if (pageListener != null) {
                            pageListener.onPageSelected(page);
                        }
                    }
                }
            }
        });
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                // A tap on a gap between items gives NO_POSITION and reports nothing.
                int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
                if (position != NO_POSITION && clickListener != null) {
                    clickListener.onItemClick(position);
                    return true;
                }
                return false;
            }
        }, new Handler(Looper.getMainLooper())); // the home rows are inflated off the main thread
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                tapDetector.onTouchEvent(e);
                // Returning false lets the RecyclerView handle drags and flings as usual; the
                // detector only watches the events.
                return false;
            }
        });
    }

    /** Shows the ads through the adapter, from the first page; no ads hide the row. */
    public void setAdapter(BannerAdapter adapter, List<AdInfo> ads) {
        super.setAdapter(adapter);
        currentPage = 0;
        // Hiding the row also stops page turns, because canTurn needs VISIBLE.
        setVisibility(ads == null || ads.isEmpty() ? GONE : VISIBLE);
        schedule();
    }

    public void setBannerData(BannerAdapter adapter, List<AdInfo> ads) {
        setAdapter(adapter, ads);
    }

    public void setBannerAdapter(BannerAdapter adapter, List<AdInfo> ads) {
        setAdapter(adapter, ads);
    }

    @Nullable
    @Override
    public BannerAdapter getAdapter() {
        // The cast expects the adapter to be a BannerAdapter.
        return (BannerAdapter) super.getAdapter();
    }

    @Nullable
    public BannerAdapter getBannerAdapter() {
        return getAdapter();
    }

    public void setOnItemClickListener(BannerClickListener listener) {
        // All four click setters write the same field, so the last call wins; the scroll and page
        // setters do the same, and addScrollListener replaces rather than adds.
        clickListener = listener;
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    public void setBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemClick(BannerClickListener listener) {
        clickListener = listener;
    }

    public void addScrollListener(BannerScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnBannerScrollListener(BannerScrollListener listener) {
        scrollListener = listener;
    }

    public void setPageListener(BannerPageListener listener) {
        pageListener = listener;
    }

    public void setOnPageChangeListener(BannerPageListener listener) {
        pageListener = listener;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        schedule();
    }

    public void setActive(boolean active) {
        this.active = active;
        schedule();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        schedule();
    }

    /** The page holding the banner came into view (true) or left it (false). */
    public void onPageVisible(boolean visible) {
        setPaused(!visible);
    }

    private boolean canTurn() {
        // Checks this view's own visibility flag, not whether its parents are shown.
        return autoScroll && active && !paused && isAttachedToWindow() && getVisibility() == VISIBLE;
    }

    private void schedule() {
        // Removing first keeps at most one turn pending at a time.
        removeCallbacks(nextPage);
        if (canTurn()) {
            postDelayed(nextPage, PAGE_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so no turn runs on a detached view; canTurn would also fail
        // afterwards through isAttachedToWindow.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
