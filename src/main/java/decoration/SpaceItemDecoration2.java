/*
 * Works out each item's offsets from its adapter position alone: the column is position %
 * spanCount, treating every item as one span wide, and spanCount comes from a GridLayoutManager or
 * is 1 for any other manager. Because GridLayoutManager is a LinearLayoutManager, a horizontal
 * grid swaps the axes too.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap between the items of a list or grid: horizontal gap between columns, vertical gap between rows,
 * and with includeEdge the same gaps around the outer border.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    protected int horizontalSpace;
    protected int verticalSpace;
    protected boolean includeEdge;

    public SpaceItemDecoration2(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, false);
    }

    public SpaceItemDecoration2(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets set here.
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        int column = position % spanCount;
        // The first spanCount positions form the first row, or the first column when horizontal.
        boolean firstLine = position < spanCount;
        // Along the cross axis each of spanCount cells gives up an equal share of the gaps.
        int cross = horizontal ? verticalSpace : horizontalSpace;
        int main = horizontal ? horizontalSpace : verticalSpace;
        // Only after starts at 0; without includeEdge it stays 0, so rows are split by each later
        // row's before gap alone.
        int start, end, before, after = 0;
        if (includeEdge) {
            // Example with spanCount 3 and cross 30: columns get start/end 30/10, 20/20, 10/30, so
            // each inner gap is 10+20=30 and each outer edge 30.
            start = cross - column * cross / spanCount;
            end = (column + 1) * cross / spanCount;
            before = firstLine ? main : 0;
            after = main;
        } else {
            // Same example without edges: start/end 0/20, 10/10, 20/0, so inner gaps are 30 and
            // outer edges 0.
            start = column * cross / spanCount;
            end = cross - (column + 1) * cross / spanCount;
            before = firstLine ? 0 : main;
        }
        if (horizontal) {
            // A horizontal list puts the main-axis gaps left and right and the cross-axis ones top
            // and bottom.
            outRect.set(before, start, after, end);
        } else {
            outRect.set(start, before, end, after);
        }
    }
}
