/*
 * Draws a scrolling row of tab titles and a line under the selected one. The tab count, text
 * styling, color and line shape all come from an IndicatorStyle. rebuild makes one TextView per
 * tab; refresh restyles them, scrolls the selected tab into view and requests a redraw;
 * dispatchDraw paints the line over the children. Selection changes arrive from the bound
 * ViewPager's page listener or, with no pager, from tab clicks. The style and the pager can be set
 * in either order, and whichever is set second attaches the style to the pager.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import indicator.IndicatorStyle;
import indicatorconfig.IndicatorConfig;

/**
 * Row of tab titles above a ViewPager: a tap on a tab turns to its page, and turning the page moves
 * the selection and the line under it.
 */
public class KwIndicator extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorStyle style;
    private ViewPager viewPager;
    /**
     * Index of the selected tab; if it lies outside the tabs, no line is drawn and no scroll
     * happens.
     */
    private int selected;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            refresh();
        }
    };

    public KwIndicator(Context context) {
        this(context, null);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorStyle(IndicatorStyle style) {
        this.style = style;
        // Lets the style ask for a restyle, for example after a skin change.
        style.onChangedBy(this::refresh);
        if (viewPager != null) {
            style.attach(viewPager);
        }
        rebuild();
    }

    public void bindViewPager(ViewPager viewPager) {
        // The old pager's listener is removed, so only the bound pager moves the selection.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // The selection starts at the pager's current page.
        selected = viewPager.getCurrentItem();
        if (style != null) {
            style.attach(viewPager);
        }
        rebuild();
    }

    private void rebuild() {
        tabs.removeAllViews();
        if (style == null) {
            return;
        }
        for (int i = 0; i < style.getTabCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // Half the style's tab space, but at least 16 px: a space of 20 gives 16, and a space
            // of 50 gives 25.
            int pad = Math.max(style.getTabSpace() / 2, 16);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(v -> {
                // With a pager, the click only turns the page; the page listener then moves the
                // selection.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                } else {
                    selected = index;
                    refresh();
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        refresh();
    }

    /** Re-applies the style (after a skin or page change). */
    public void refresh() {
        if (style == null) {
            return;
        }
        // A style whose tab count has changed gets rebuilt; rebuild ends with refresh, which then
        // finds the counts equal.
        if (tabs.getChildCount() != style.getTabCount()) {
            rebuild();
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            style.styleTab((TextView) tabs.getChildAt(i), i, i == selected);
        }
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            // Scrolls so the selected tab starts a third of the width in, never below 0: a tab at
            // left 900 in a 600-wide view scrolls to 700.
            smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The line is painted after the children so it sits over them.
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (style == null || tab == null) {
            return;
        }
        IndicatorConfig config = style.getConfig();
        // The width is fixed by the config, or else half the tab: an 80-wide tab at left 100 gets
        // a 40-wide line from 120 to 160.
        int width = config.lineWidth > 0 ? config.lineWidth : tab.getWidth() / 2;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        // yOffset lifts the line's bottom edge above the view's bottom.
        float bottom = getHeight() - config.yOffset;
        // Rounded lines use at least half the line height as their radius, which gives fully round
        // ends.
        float radius = config.rounded ? Math.max(config.roundRadius, config.lineHeight / 2f) : 0;
        linePaint.setColor(style.getSelectedColor());
        canvas.drawRoundRect(center - width / 2f, bottom - config.lineHeight, center + width / 2f, bottom,
                radius, radius, linePaint);
    }

    // Other names the screens use for the calls above.
    public void setStyle(IndicatorStyle style) { setIndicatorStyle(style); }

    public void setNavigator(IndicatorStyle style) { setIndicatorStyle(style); }

    public void setViewPager(ViewPager viewPager) { bindViewPager(viewPager); }

    public void refreshSkin() { refresh(); }

    public void applySkin() { refresh(); }

    public void updateSkin() { refresh(); }

    public void refreshStyle() { refresh(); }
}
