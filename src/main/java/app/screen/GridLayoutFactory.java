package app.screen;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layouts for the home pages. Upright screens scroll down a grid of columns; wide (car)
 * screens scroll sideways through rows. The flag says whether the screen is upright.
 */
public final class GridLayoutFactory {

    private GridLayoutFactory() {
    }

    private static GridLayoutManager grid(Context context, boolean portrait, int columns, int rows) {
        return portrait
                ? new GridLayoutManager(context, columns, RecyclerView.VERTICAL, false)
                : new GridLayoutManager(context, rows, RecyclerView.HORIZONTAL, false);
    }

    /** Two columns upright, two rows wide. */
    public static GridLayoutManager create(Context context, boolean portrait) {
        return grid(context, portrait, 2, 2);
    }

    public static GridLayoutManager createDefaultLayout(Context context, boolean portrait) { return create(context, portrait); }
    public static GridLayoutManager createLayoutManager(Context context, boolean portrait) { return create(context, portrait); }

    /** Three columns upright, two rows wide. */
    public static GridLayoutManager createAdaptiveGridManager(Context context, boolean portrait) {
        return grid(context, portrait, 3, 2);
    }

    public static GridLayoutManager createGridManagerWithSpan(Context context, boolean portrait) { return createAdaptiveGridManager(context, portrait); }
    public static GridLayoutManager createAlternateLayout(Context context, boolean portrait) { return createAdaptiveGridManager(context, portrait); }

    /** One column upright (sections one under another), one row wide. */
    public static GridLayoutManager createSingleRowManager(Context context, boolean portrait) {
        return grid(context, portrait, 1, 1);
    }

    /** One column (a list), upright and wide. */
    public static GridLayoutManager createSingleColumnManager(Context context, boolean portrait) {
        return grid(context, true, 1, 1);
    }
}
