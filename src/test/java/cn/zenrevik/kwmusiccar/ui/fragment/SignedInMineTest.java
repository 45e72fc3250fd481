/*
 * Drives the Mine tab against AccountStandIn, with the sign-in state switched by
 * AccountStandIn.signIn and UserInfoHelper.logout. Each test calls AccountStandIn.proxyHere before
 * building MainActivity, opens Mine, and reads the account's lists by name through ServiceHub's
 * list manager. The list-editing tests change a list, wait until sign-out removes it, sign the
 * same account in again and check the changed count returns. The helpers find MineFragment, tap
 * Mine items by type and idle the main looper before reading the page on top.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignedInMineTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs for the whole class; each list-editing test signs in a different account number.
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        AccountStandIn.stop();
    }

    /** A new app as a new process has it: no receiver left from an earlier test's app. */
    @Before
    public void newApp() {
        // Runs before each test and so before any MainActivity is built in it.
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null);
    }

    /**
     * Only rid and name are set; every other field keeps its default.
     */
    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        return m;
    }

    /**
     * Looks among the children of the nav host's primary navigation fragment; the last match wins,
     * and the result is null when none is present, so callers must have opened Mine first.
     */
    private static MineFragment mine(MainActivity main) {
        MineFragment mine = null;
        for (Fragment f : main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? (MineFragment) f : mine;
        }
        return mine;
    }

    /**
     * Clicks every Mine item of the given type through onItemClick, as a tap would, then idles two
     * seconds and returns whatever page is then on top; with no matching item nothing is clicked
     * and the old top page comes back. In these tests type 16 leads, once signed in, to
     * MyCollectionFragment and type 13 to MyMusicListFragment.
     */
    private static Fragment tapMine(MainActivity main, int type) {
        MineFragment mine = mine(main);
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            if (mine.adapter.getItem(i).getType() == type) {
                mine.onItemClick(mine.adapter, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return FragmentNavigator.getTopFragment();
    }

    /**
     * A missing list gives -1, which keeps a list that is gone (as after sign-out) apart from an
     * empty list (0).
     */
    private static int size(String list) {
        MusicList l = ServiceHub.getListMgr().getMusicListByName(list);
        return l == null ? -1 : l.size();
    }

    /** The song rows of the page on top. */
    private static RecyclerView songRows() {
        // Idling first lets the page just navigated to create its view and lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
    }

    /** Landscape Mine's guide bar asks a signed-out user to sign in; signed in, it shows what the user's role picks (from the stand-in's bars: none); signed out, it asks again. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void guideBarFollowsSignInAndOut() {
        // The qualifiers give a 1280 by 720 dp landscape screen; the portrait test below runs with
        // the default configuration.
        guideBarFollows();
    }

    /** Portrait Mine's one guide bar, the header row's (the first the page holds), follows as landscape's does. */
    @Test
    public void portraitGuideBarFollowsSignInAndOut() {
        guideBarFollows();
    }

    /**
     * Shared body of both guide-bar tests; the bar and its tip are looked up again each time a
     * condition is evaluated, through the suppliers, and are not held from the first lookup.
     */
    private static void guideBarFollows() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fra_item_mine).performClick();
        Supplier<View> bar = () -> mine(main).getView().findViewById(R.id.layout_business);
        // asks is true only while the bar is VISIBLE and its tip reads the sign-in request; it is
        // awaited before sign-in and again after logout.
        BooleanSupplier asks = () -> bar.get().getVisibility() == View.VISIBLE
                && "Sign in to keep your music on every car".contentEquals(((TextView) bar.get().findViewById(R.id.tv_business_tips)).getText());
        ContentStandIn.await(asks);
        AccountStandIn.signIn("13800000076");
        // Signed in, AccountStandIn gives no bar for this account's role, so the bar is expected
        // GONE.
        ContentStandIn.await(() -> bar.get().getVisibility() == View.GONE);
        UserInfoHelper.logout("test");
        ContentStandIn.await(asks);
    }

    /** Batch edit adds a list's two songs to another of the account's lists; the list service keeps them: signed in again, the list shows them. */
    @Test
    public void batchEditAddsToAnOwnList() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fra_item_mine).performClick();
        AccountStandIn.signIn("13800000073");
        // Before the edit My Drive holds 3 songs and Evening 2.
        ContentStandIn.await(() -> size("My Drive") == 3 && size("Evening") == 2);
        // Opens batch edit with type 13 and pos 1; the later count of 5 = 3 + 2 matches both songs
        // of the 2-song list being added into My Drive.
        FragmentNavigator.navigate(BatchOperationFragment.class, BundleUtils.newBuilder().put("type", 13).put("pos", 1).build());
        shadowOf(Looper.getMainLooper()).idle();
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.btn_add).performClick(); // both songs are selected
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = null;
        // Takes the last shown dialog that is still showing and has an rv_content list, the list
        // picker; it stays null when no picker appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            picker = d.isShowing() && d.findViewById(R.id.rv_content) != null ? d : picker;
        }
        RecyclerView rows = picker.findViewById(R.id.rv_content);
        BatchOperationFragmentTest.rowOf(rows, "My Drive").performClick();
        picker.findViewById(R.id.btn_positive).performClick();
        // Checked at once after the confirm: 3 songs plus the 2 added give 5.
        assertEquals(5, size("My Drive"));

        UserInfoHelper.logout("test");
        ContentStandIn.await(() -> size("My Drive") == -1); // the account's lists go at sign-out
        // Signing the same account in again reloads its lists, so 5 here shows that the list
        // service kept the addition.
        AccountStandIn.signIn("13800000073");
        ContentStandIn.await(() -> size("My Drive") == 5);
        // pos 0 opens My Drive, whose song rows must number 5 as well.
        FragmentNavigator.navigate(LocalMusicListFragment.class, BundleUtils.newBuilder().put("type", 13).put("pos", 0).build());
        assertEquals(5, songRows().getAdapter().getItemCount());
    }

    /** Batch edit removes two songs from one of the account's lists; the list service drops them: signed in again, the list has the rest only. */
    @Test
    public void batchEditRemovesFromAnOwnList() {
        AccountStandIn.proxyHere();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fra_item_mine).performClick();
        AccountStandIn.signIn("13800000074");
        ContentStandIn.await(() -> size("My Drive") == 3);
        // pos 0 opens batch edit on My Drive with its 3 songs.
        FragmentNavigator.navigate(BatchOperationFragment.class, BundleUtils.newBuilder().put("type", 13).put("pos", 0).build());
        RecyclerView rows = songRows(); // all three are selected
        // All three start selected, so this click deselects Bright Morning and the delete takes
        // the other two: 3 - 2 = 1.
        BatchOperationFragmentTest.rowOf(rows, "Bright Morning").performClick();
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = null;
        // The last showing dialog with a btn_positive is taken as the delete confirmation.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            confirm = d.isShowing() && d.findViewById(R.id.btn_positive) != null ? d : confirm;
        }
        confirm.findViewById(R.id.btn_positive).performClick();
        assertEquals(1, size("My Drive"));

        UserInfoHelper.logout("test");
        ContentStandIn.await(() -> size("My Drive") == -1);
        AccountStandIn.signIn("13800000074");
        ContentStandIn.await(() -> size("My Drive") == 1);
        // The one song left after signing in again must be the one with rid 1024.
        assertTrue(ServiceHub.getListMgr().getMusicListByName("My Drive").indexOfRid(1024) >= 0);
    }

    /** A row's 删除 on one of the account's lists takes its song out, as the batch remove does: signed in again, it stays gone. */
    @Test
    public void rowDeleteRemovesFromAnOwnList() {
        AccountStandIn.proxyHere();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fra_item_mine).performClick();
        AccountStandIn.signIn("13800000075");
        ContentStandIn.await(() -> size("My Drive") == 3);
        FragmentNavigator.navigate(LocalMusicListFragment.class, BundleUtils.newBuilder().put("type", 13).put("pos", 0).build());
        // On an own list this view of the first row starts the row delete; the dialog it shows is
        // found by its message below.
        songRows().getChildAt(0).findViewById(R.id.iv_download).performClick();
        Dialog confirm = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.tv_dialog_message);
            // Matching on the message text takes only the song-delete confirmation, the last such
            // showing dialog winning.
            confirm = d.isShowing() && msg != null && "是否删除歌曲?".contentEquals(msg.getText()) ? d : confirm;
        }
        confirm.findViewById(R.id.btn_positive).performClick(); // 删除
        // One of 3 songs removed leaves 2.
        assertEquals(2, size("My Drive"));

        UserInfoHelper.logout("test");
        ContentStandIn.await(() -> size("My Drive") == -1);
        AccountStandIn.signIn("13800000075");
        ContentStandIn.await(() -> size("My Drive") == 2);
    }

    /** Signed out, favourites ask for sign-in; signed in, the liked songs and a collected song list are listed there, and my playlists list the account's own two, which open on their songs. */
    @Test
    public void favouritesAndPlaylistsAfterSignIn() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fra_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Signed out, type 16 must not reach MyCollectionFragment; the dialog shown instead is
        // dismissed so that it is not the latest dialog later on.
        assertTrue(!(tapMine(main, 16) instanceof MyCollectionFragment));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        AccountStandIn.signIn("13800000071");
        MusicListUtils.toggleFavorite(song(1002, "Last Star"), 0);
        MusicListUtils.toggleFavorite(song(1003, "Long Wind"), 0);
        // A one-slot array lets the callback lambda store the result; null means no answer yet,
        // which the await below waits past.
        Boolean[] collected = new Boolean[1];
        KwApiV2.collectSongList("3001", 1, r -> collected[0] = r.isSuccess());
        ContentStandIn.await(() -> collected[0] != null);
        assertTrue(tapMine(main, 16) instanceof MyCollectionFragment);
        RecyclerView rows = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        // The first tab lists the two liked songs, with the later-liked Long Wind expected in the
        // first row.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Long Wind", ((TextView) rows.getChildAt(0).findViewById(androidx.media.R.id.text)).getText().toString());
        ((ViewPager) FragmentNavigator.getTopFragment().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment songLists = null;
        // Finds the tab fragment of the ViewPager's second page; it must list exactly one song
        // list, the one collected as 3001.
        for (Fragment tab : FragmentNavigator.getTopFragment().getChildFragmentManager().getFragments()) {
            songLists = tab instanceof LocalSongListResultFragment ? tab : songLists;
        }
        RecyclerView lists = songLists.getView().findViewById(R.id.recycle);
        ContentStandIn.await(() -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 1);

        // Back on Mine, the account's own lists must be loaded before playlists are opened.
        FragmentNavigator.back();
        shadowOf(Looper.getMainLooper()).idle();
        ContentStandIn.await(() -> size("My Drive") == 3 && size("Evening") == 2); // the account's own lists
        Fragment playlists = tapMine(main, 13);
        assertTrue(playlists instanceof MyMusicListFragment);
        RecyclerView own = playlists.getView().findViewById(R.id.recycle_view);
        // Each own list shows as its name with the song count in brackets, My Drive first and
        // Evening second.
        assertEquals(2, own.getAdapter().getItemCount());
        assertEquals("My Drive (3)", ((TextView) own.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("Evening (2)", ((TextView) own.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        // Opening the second list, Evening, shows its 2 songs with Quiet Sea first.
        own.getChildAt(1).performClick();
        RecyclerView songs = songRows();
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Quiet Sea", ((TextView) songs.getChildAt(0).findViewById(androidx.media.R.id.text)).getText().toString());
    }
}
