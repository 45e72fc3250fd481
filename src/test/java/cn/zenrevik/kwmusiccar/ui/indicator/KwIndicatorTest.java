/*
 * Builds a layout by hand: a KwIndicator above a ViewPager with three empty fragments, styled
 * through IndicatorFactory with three titles and bound to the pager. The tabs are the TextViews in
 * the indicator's first child. The test checks their count and the second title. It then checks
 * that tapping tab 2 turns the pager to page 2 and gives that tab the style's selected colour.
 * Last, turning the pager back to 0 must move the selected colour to tab 0 and off tab 2.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import adapters.FragmentTabAdapter;
import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

/** The tab row of the tabbed screens (search results, song-list categories, artists). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KwIndicatorTest {
    @Test
    public void tabTapTurnsThePageAndPageTurnMovesTheSelection() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        KwIndicator indicator = new KwIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(indicator);
        root.addView(pager);
        activity.setContentView(root);
        pager.setAdapter(new FragmentTabAdapter(activity.getSupportFragmentManager(),
                Arrays.asList(new Fragment(), new Fragment(), new Fragment())));
        IndicatorStyle style = IndicatorFactory.create(activity, Arrays.asList("单曲", "专辑", "歌手"));
        indicator.setIndicatorStyle(style);
        indicator.bindViewPager(pager);

        // The indicator's first child is a LinearLayout holding one TextView per title, in the
        // order given.
        LinearLayout tabs = (LinearLayout) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("专辑", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(style.getSelectedColor(), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());

        // The page is changed on the pager itself, not through a tab, and the selected colour must
        // follow it.
        pager.setCurrentItem(0);
        assertEquals(style.getSelectedColor(), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertNotEquals(style.getSelectedColor(), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }
}
