package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import navigation.FragmentNavigator;
import skin.SkinManager;

/**
 * The home tab: the recommended song lists in one row per category, as the stand-in tags them; on a
 * landscape car display its card offers QR sign-in, and a small player shows once the row is scrolled
 * past the big one; "Guess you like" plays its radio's songs (the stand-in's most played first), the
 * next one after the first, and a second tap pauses. A song list's page collects the list (signed in).
 * The skin chosen under Mine reaches the sections of Home, Radio and Premium.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRecommendTest extends MainPageTestBase {

    /** The content stand-in with the account stand-in's pages (in place of the base's). */
    @BeforeClass
    public static void startServer() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        AccountStandIn.stop();
    }

    @Test
    public void showsSongListsByCategory() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Driving") != null);
        assertNotNull(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
    }

    /** A home row's banner turns while home is in front, again after another tab was shown. */
    @Test
    public void homeBannersTurnWhileHomeShows() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Driving") != null);
        View banner = main.findViewById(R.id.ll_recommend_list).findViewById(R.id.home_tab_banner);
        main.findViewById(R.id.fra_item_radio).performClick();
        waitFor(() -> ReflectionHelpers.<Boolean>getField(banner, "paused"));
        main.findViewById(R.id.fra_item_recomment).performClick();
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(banner, "paused"));
    }

    /** Signed out, the landscape card shows a QR code; the phone app confirms it and the car is signed in. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void landscapeCardSignsInByQrCode() throws Exception {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000061");  // the phone app's account
        UserInfoHelper.logout("test");
        View qr = main.findViewById(R.id.iv_login_qr);
        waitFor(() -> !UserInfoHelper.isLoginValid() && qr.isShown() && AccountStandIn.printed("confirmed by (\\S+)") != null);

        AccountStandIn.get(AccountStandIn.printed("confirmed by (\\S+)").replace("PHONE", "13800000061"));
        waitFor(UserInfoHelper::isLoginValid);
        waitFor(() -> !qr.isShown());
    }

    /** The small player names the song the big one names and offers to play it. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void smallPlayerShowsOnceTheBigOneIsScrolledAway() {
        View row = main.findViewById(R.id.scrollView_home);
        View small = main.findViewById(R.id.layout_play_small);
        waitFor(() -> {
            row.scrollBy(row.getWidth(), 0); // the cards may still be loading: scrolled again until the row is away
            return small.isShown();
        });
        TextView name = main.findViewById(R.id.tv_song_name_small);
        assertEquals(((TextView) main.findViewById(R.id.tv_song_name)).getText(), name.getText());
        assertEquals(main.getString(R.string.home_play), ((TextView) main.findViewById(R.id.tv_play_pause_small)).getText());
    }

    @Test
    public void guessYouLikePlaysItsRadio() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        startPlayServices();
        PlayControl player = ServiceHub.getPlayerEvents();

        tap(main.findViewById(R.id.rl_guess_hobby));
        waitFor(() -> player.getStatus() == PlayProxy.Status.PLAYING);
        MusicList radio = player.getPlayList();
        assertEquals(1010, player.getCurrentMusic().rid);
        assertEquals(1035, radio.get(1).rid);
        main.findViewById(R.id.iv_next).performClick();
        waitFor(() -> player.getCurrentMusic().rid == 1035 && player.getStatus() == PlayProxy.Status.PLAYING);

        tap(main.findViewById(R.id.rl_guess_hobby));
        waitFor(() -> player.getStatus() == PlayProxy.Status.PAUSE);
    }

    /** A song played and liked on the daily page counts on the home cards 最近播放 and 我的收藏 (signed in). */
    @Test
    public void playedAndLikedSongsCountOnTheCards() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        startPlayServices();
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000062");
        main.findViewById(R.id.rl_recommend).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof DailyRecommendFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "Quiet River") != null);
        View row = shownText(FragmentNavigator.getTopFragment().getView(), "Quiet River");
        tap(row);
        while (row.findViewById(R.id.iv_collect) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_collect).performClick();
        MusicList recent = ServiceHub.getListMgr().getMusicListByName("最近播放");
        MusicList favourites = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
        waitFor(() -> recent.size() > 0 && "Quiet River".equals(recent.get(0).name) && favourites.size() > 0 && "Quiet River".equals(favourites.get(0).name));

        FragmentNavigator.goBack();
        waitFor(() -> main.findViewById(R.id.tv_recently_count).isShown());
        assertEquals(recent.size() + "首", ((TextView) main.findViewById(R.id.tv_recently_count)).getText().toString());
        assertEquals(favourites.size() + "首", ((TextView) main.findViewById(R.id.tv_favorite_count)).getText().toString());
    }

    /** Signed in, the collect control of a home song list's page collects the list and says so. */
    @Test
    public void songListPageCollectsTheList() {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000063");
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SongListDetailFragment  // its collect status is in
                && ReflectionHelpers.<Boolean>getField(FragmentNavigator.getTopFragment(), "canCollect"));
        View collect = FragmentNavigator.getTopFragment().getView().findViewById(R.id.iv_collect);
        assertEquals(main.getString(R.string.mine_collect), collect.getContentDescription());
        collect.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && main.getString(R.string.favorite_success_tips)
                .contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText()));
        assertEquals(main.getString(R.string.collected), ((TextView) collect).getText().toString());
    }

    /** Light skin: the big player's times and artist line stand out from its panel. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bigPlayerWordsAreReadableInTheLightSkin() {
        SkinManager.getInstance().setDeepMode(false, true);
        int panel = ((BitmapDrawable) main.findViewById(R.id.fl_play_control).getBackground()).getBitmap().getPixel(0, 0);
        for (int id : new int[] {R.id.tv_progress, R.id.tv_duration, R.id.tv_artist}) {
            assertTrue(ColorUtils.calculateContrast(((TextView) main.findViewById(id)).getCurrentTextColor(), panel) >= 4.5);
        }
    }

    /** Mine, 皮肤: 深色 then 浅色 recolour each tab's section title and rebind its cards (selected in the dark skin). */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void skinFromMineReachesTheTabSections() {
        int[] tabs = {R.id.fra_item_recomment, R.id.fra_item_radio, R.id.fra_item_zhenxuan};
        String[] cards = {"Quiet Rain Mix", "Morning Drive", "Quiet Sky"};
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ArrayList<View> card = new ArrayList<>();
            String name = cards[i];
            waitFor(() -> {
                main.getWindow().getDecorView().findViewsWithText(card, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                return !card.isEmpty();
            });
            found.add(card.get(0));
        }
        for (int mode : new int[] {R.id.tv_deep, R.id.tv_shallow}) {
            main.findViewById(R.id.fra_item_mine).performClick();
            waitFor(() -> {
                ArrayList<View> skin = new ArrayList<>();
                main.getWindow().getDecorView().findViewsWithText(skin, "皮肤", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                skin.forEach(View::performClick); // a tap too soon after the last one is dropped: tapped again
                return main.findViewById(mode) != null;
            });
            main.findViewById(mode).performClick();
            FragmentNavigator.goBack();
            boolean deep = mode == R.id.tv_deep;
            int color = main.getResources().getColor(deep ? R.color.deep_text : R.color.shallow_text_c1);
            for (View card : found) {
                TextView title = ((View) card.getParent().getParent()).findViewById(R.id.tv_tab_title);
                waitFor(() -> title.getCurrentTextColor() == color && card.isSelected() == deep);
            }
        }
    }
}
