/*
 * Builds IndicatorStyle objects for the tab strip. Every factory method ends in the three-argument
 * create, which makes a fresh style and stores the titles and tab gap in it. The portrait,
 * landscape, vertical, horizontal and other named variants differ only in name and produce the
 * same kind of style. Only create and the three-argument createHorizontalStyle pass a gap; all the
 * others use 0.
 */
package indicator;

import android.content.Context;

import java.util.List;

/**
 * The tab styles of the pages: portrait ("vertical") screens and landscape ("horizontal") ones,
 * optionally with a gap between tabs.
 */
public class IndicatorFactory {
    public static IndicatorStyle create(Context context, List<String> titles) {
        return create(context, titles, 0);
    }

    /**
     * The titles list is stored by reference, not copied, so later changes to it show up in the
     * style's tab count and titles.
     */
    public static IndicatorStyle create(Context context, List<String> titles, int tabSpace) {
        IndicatorStyle style = new IndicatorStyle(context);
        style.titles = titles;
        style.tabSpace = tabSpace;
        return style;
    }

    public static IndicatorStyle createVerticalStyle(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createHorizontalStyle(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createHorizontalStyle(Context context, List<String> titles, int tabSpace) {
        return create(context, titles, tabSpace);
    }

    public static IndicatorStyle createPortrait(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createLandscape(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createVertical(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createHorizontal(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createStyle(Context context, List<String> titles) {
        return create(context, titles);
    }

    public static IndicatorStyle createTitleIndicator(Context context, List<String> titles) {
        return create(context, titles);
    }
}
