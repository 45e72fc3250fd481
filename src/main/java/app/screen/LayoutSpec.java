package app.screen;

/**
 * How a grid is laid out, for {@link ScreenAdaptHelper#computeColumnWidths}: the width to share,
 * the number of columns, the gap between items, the wished item width and the item's
 * width-to-height ratio.
 */
public interface LayoutSpec {

    int getAvailableWidth();

    int getColumnCount();

    int getItemSpacing();

    int getItemWidth();

    float getAspectRatio();
}
