package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;
import skin.SkinManager;

/**
 * A song list of the home tab opens its detail page, which lists the list's songs and marks the one that
 * plays; back closes it.
 * Opened without network it shows the network state, and a tap on it, the network back, loads the songs.
 * A song's row offers its download, which opens the download dialog.
 * The tab bar shows the current tab alone as selected, before and after a page was opened over it, and
 * on the car's landscape display. A page opened over the main page stays open when the screen turns.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListDetailTest extends MainPageTestBase {
    private static final int[] TABS = {R.id.tv_item_recomment, R.id.tv_item_radio, R.id.tv_item_zhenxuan,
            R.id.tv_item_music_lib, R.id.tv_item_mine};

    @Test
    public void homeSongListOpensWithItsSongs() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment);
        waitFor(() -> shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road") != null);
        // A tapped song plays, and its row shows the playing mark in place of its number.
        startPlayServices();
        tap(shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road"));
        waitFor(() -> {
            View row = (View) shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road").getParent();
            return row.findViewById(R.id.img_play).isShown() && !row.findViewById(R.id.text_index).isShown();
        });

        back();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
    }

    @Test
    public void songListWithoutNetworkShowsTheNetworkStateAndLoadsOnTap() {
        ShadowConnectivityManager net = shadowOf(main.getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "First Sea Mix") != null);
        net.setActiveNetworkInfo(null); // network off
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "First Sea Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment
                && FragmentNavigator.getTopFragment().getView().findViewById(R.id.layout_state).isShown());
        View page = FragmentNavigator.getTopFragment().getView();
        assertEquals("网络错误", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        net.setActiveNetworkInfo(mobile); // network on
        page.findViewById(R.id.layout_state).performClick();
        waitFor(() -> shownText(page, "Golden City") != null);
    }

    @Test
    public void songListRowOffersTheDownload() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road") != null);
        View name = shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Road");
        View row = (View) name.getParent();
        TextView download = row.findViewById(R.id.iv_download);
        assertEquals("下载", download.getText().toString());
        // The row reads on one line: its 下载 sits beside the name, not under it.
        assertTrue(download.getTop() < name.getBottom() && name.getTop() < download.getBottom());
        download.performClick();
        waitFor(() -> dialogWith("下载音质") != null);
    }

    @Test
    public void onlyTheCurrentTabIsHighlighted() {
        main.findViewById(R.id.fra_item_radio).performClick();
        main.findViewById(R.id.fra_item_recomment).performClick();
        assertOnlySelected(R.id.tv_item_recomment);

        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment);
        back();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
        assertOnlySelected(R.id.tv_item_recomment);
        main.findViewById(R.id.fra_item_music_lib).performClick();
        assertOnlySelected(R.id.tv_item_music_lib);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void landscapeTabsShowTheirPages() {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        assertOnlySelected(R.id.tv_item_zhenxuan);
        main.findViewById(R.id.fra_item_mine).performClick();
        assertOnlySelected(R.id.tv_item_mine);
        assertEquals(MainFragment.TAB_MINE, ((MainFragment) FragmentNavigator.getTopFragment()).getPagerCurrentItem());
    }

    /** A 5.1 album's songs (a page the nav graph learns at run time) on a screen turned to portrait. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void pageOverTheMainPageStaysWhenTheScreenTurns() {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        waitFor(() -> shownText(main.findViewById(R.id.viewpager), "First City") != null);
        tap(shownText(main.findViewById(R.id.viewpager), "First City"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneMusicsFragment);

        RuntimeEnvironment.setQualifiers("+port");
        mainController.configurationChange();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneMusicsFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "First Rain") != null);
        back();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
        assertOnlySelected(R.id.tv_item_zhenxuan);
    }

    /** The selected label has the underline; the others none, in the bar's text colour. */
    private void assertOnlySelected(int selected) {
        int textColour = SkinManager.getInstance().getSkinColor(SkinManager.getInstance().isDeepMode()
                ? R.color.kw_color_white : R.color.kw_common_cl_black);
        for (int id : TABS) {
            TextView tab = main.findViewById(id);
            assertEquals(id == selected, tab.isSelected());
            if (id == selected) {
                assertNotNull(tab.getCompoundDrawables()[3]);
            } else {
                assertNull(tab.getCompoundDrawables()[3]);
                assertEquals(textColour, tab.getCurrentTextColor());
            }
        }
    }

    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
