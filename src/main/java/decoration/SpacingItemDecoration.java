/*
 * Adds headerSpacing on top of the offsets the base class computes for the first spanCount
 * positions. headerSpacing is 0 until setHeaderSpacing is called, so until then the offsets match
 * SpaceItemDecoration2's.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid gaps with an extra gap above the first row.
 */
public class SpacingItemDecoration extends SpaceItemDecoration2 {
    private int headerSpacing;

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        super(horizontalSpace, verticalSpace, includeEdge);
    }

    public void setHeaderSpacing(int headerSpacing) {
        this.headerSpacing = headerSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Runs first so that the extra gap adds to the base top offset rather than being
        // overwritten by it.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof androidx.recyclerview.widget.GridLayoutManager
                ? ((androidx.recyclerview.widget.GridLayoutManager) lm).getSpanCount() : 1;
        // The top grows whatever the orientation, so in a horizontal grid it is the first column
        // that gets it.
        if (position >= 0 && position < spanCount) {
            outRect.top += headerSpacing;
        }
    }
}
