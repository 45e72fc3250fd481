package app.screen;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusixxxxx.R;

/**
 * Gaps between the items of the home grids: a gap after each item along the scrolling direction
 * and one across it, sized by dimension resources.
 */
public final class DecorationFactory {

    private DecorationFactory() {
    }

    /** Gaps of the two dimension resources: the first along the scroll, the second across it. */
    public static RecyclerView.ItemDecoration createDecorationFromRes(final int alongRes, final int acrossRes) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int along = parent.getResources().getDimensionPixelSize(alongRes);
                int across = parent.getResources().getDimensionPixelSize(acrossRes);
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                boolean vertical = lm == null || lm.canScrollVertically();
                outRect.set(0, 0, vertical ? across : along, vertical ? along : across);
            }
        };
    }

    public static RecyclerView.ItemDecoration createDefault(boolean portrait) {
        return createDecorationFromRes(R.dimen.x24, R.dimen.x24);
    }

    public static RecyclerView.ItemDecoration createDecoration(boolean portrait) { return createDefault(portrait); }
    public static RecyclerView.ItemDecoration createWideDecoration(boolean portrait) { return createDefault(portrait); }

    /** A list: gaps between rows only. */
    public static RecyclerView.ItemDecoration createListDecoration(boolean portrait) {
        return createDecorationFromRes(R.dimen.x16, R.dimen.x1);
    }
}
