package app.screen;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How a grid is laid out, for {@link ScreenAdaptHelper#computeColumnWidths}: the width to share,
 * the number of columns, the gap between items, the wished item width and the item's
 * width-to-height ratio. The pages give these under two sets of names: either the width as
 * {@code getColumnCount} with the columns as {@code getRowCount} and the item width as
 * {@code getPadding}, or the width as {@code getAvailableWidth}/{@code getContainerWidth}/
 * {@code getTotalWidth} with the columns as {@code getColumnCount}/{@code getSpanCount}. What a
 * page does not give stays at -1 (NaN for ratios); the {@code resolved...} methods read either set.
 */
public interface LayoutSpec {

    default int getColumnCount() { return -1; }
    default int getRowCount() { return -1; }
    default int getItemSpacing() { return -1; }
    default int getPadding() { return -1; }
    default float getScale() { return Float.NaN; }

    default int getAvailableWidth() { return -1; }
    default int getContainerWidth() { return -1; }
    default int getTotalWidth() { return -1; }
    default int getSpanCount() { return -1; }
    default int getSpacing() { return -1; }
    default int getItemWidth() { return -1; }
    default int getItemSize() { return -1; }
    default float getAspectRatio() { return Float.NaN; }
    default float getRatio() { return Float.NaN; }
    default RecyclerView getRecyclerView() { return null; }

    /** A width given under the second set of names, or -1. */
    default int widthByName() {
        return Math.max(getAvailableWidth(), Math.max(getContainerWidth(), getTotalWidth()));
    }

    default int resolvedWidth() {
        return widthByName() >= 0 ? widthByName() : Math.max(0, getColumnCount());
    }

    default int resolvedColumns() {
        if (widthByName() < 0) {
            return Math.max(0, getRowCount());
        }
        return Math.max(0, getSpanCount() >= 0 ? getSpanCount() : getColumnCount());
    }

    default int resolvedSpacing() {
        return Math.max(0, Math.max(getItemSpacing(), getSpacing()));
    }

    default int resolvedItemWidth() {
        return Math.max(getPadding(), Math.max(getItemWidth(), getItemSize()));
    }

    default float resolvedScale() {
        for (float f : new float[]{getScale(), getAspectRatio(), getRatio()}) {
            if (!Float.isNaN(f)) {
                return f;
            }
        }
        return 1f;
    }
}
