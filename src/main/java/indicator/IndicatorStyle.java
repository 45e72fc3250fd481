/*
 * Supplies an indicator with tab count, tab titles, per-state styling, the tab gap and a line
 * config made on first use. Count and titles come from the attached ViewPager's adapter or from
 * the titles list, in the order each method describes. Each setter, and updateTab, runs the single
 * Runnable given to onChangedBy so the showing indicator can redraw. A later onChangedBy replaces
 * the earlier Runnable, and before any is given, changes are only stored.
 */
package indicator;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import indicatorconfig.IndicatorConfig;

/**
 * Titles, text sizes and colours of the tabs of a KwIndicator, and the line under the selected one.
 */
public class IndicatorStyle {
    protected final Context context;
    protected List<String> titles;
    protected int tabSpace;
    private float normalSize;
    private float selectedSize;
    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFFFF6A00;
    private IndicatorConfig config;
    private ViewPager viewPager;
    private Runnable onChanged;

    public IndicatorStyle(Context context) {
        this.context = context;
    }

    /**
     * Subclasses can override this to give a different line; getConfig calls it once and caches
     * the result.
     */
    protected IndicatorConfig createConfig() {
        return new IndicatorConfig.Builder().setLineWidth(0).setRounded(true).build();
    }

    public IndicatorConfig getConfig() {
        if (config == null) {
            config = createConfig();
        }
        return config;
    }

    /**
     * The adapter wins over the titles list: with an attached pager whose adapter has 5 pages and
     * 3 titles, the count is 5.
     */
    public int getTabCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            return adapter.getCount();
        }
        return titles == null ? 0 : titles.size();
    }

    protected CharSequence getTabTitle(int index) {
        return getPageTitle(index);
    }

    /**
     * Opposite order to getTabCount: the list's title is used when the position lies inside the
     * list, else the adapter's page title, else an empty string.
     */
    protected CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? "" : adapter.getPageTitle(position);
    }

    /** Styles one tab for the selected or normal state. */
    public void styleTab(TextView tab, int index, boolean selected) {
        tab.setText(getTabTitle(index));
        tab.setTextColor(selected ? selectedColor : normalColor);
        float size = selected ? selectedSize : normalSize;
        // Sizes start at 0, so until setTextSize gives a positive pixel size the tab keeps the
        // text size it already has.
        if (size > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setTextSize(float normalSize, float selectedSize) {
        this.normalSize = normalSize;
        this.selectedSize = selectedSize;
        changed();
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it at once through the
     * context's resources.
     */
    public void setSelectedColor(int colorRes) {
        selectedColor = context.getResources().getColor(colorRes);
        changed();
    }

    public void setNormalColor(int colorRes) {
        normalColor = context.getResources().getColor(colorRes);
        changed();
    }

    public void setTextColorRes(int colorRes) {
        setNormalColor(colorRes);
    }

    public void updateTab(int current) {
        // Moves the pager only when it shows a different page, but notifies the listener in every
        // case.
        if (viewPager != null && viewPager.getCurrentItem() != current) {
            viewPager.setCurrentItem(current);
        }
        changed();
    }

    public int getTabSpace() {
        return tabSpace;
    }

    /** Called by the indicator that shows this style. */
    public void onChangedBy(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public void attach(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void changed() {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}
