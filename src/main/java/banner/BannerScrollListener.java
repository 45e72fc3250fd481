package banner;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling of the banner's pages: each scroll step, and each change of the scroll state with the
 * swipe direction.
 */
public interface BannerScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onStateChanged(RecyclerView recyclerView, int newState, int swipeDirection);
}
