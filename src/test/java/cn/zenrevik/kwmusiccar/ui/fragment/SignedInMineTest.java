package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import navigation.FragmentNavigator;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignedInMineTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        AccountStandIn.stop();
    }

    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        return m;
    }

    private static Fragment tapMine(MainActivity main, int type) {
        MineFragment mine = null;
        for (Fragment f : main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? (MineFragment) f : mine;
        }
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            if (mine.adapter.getItem(i).getType() == type) {
                mine.onItemClick(mine.adapter, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return FragmentNavigator.getTopFragment();
    }

    /** Signed out, favourites ask for sign-in; signed in, the liked songs and a collected song list are listed there, and my playlists open. */
    @Test
    public void favouritesAndPlaylistsAfterSignIn() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fra_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!(tapMine(main, 16) instanceof MyCollectionFragment));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        AccountStandIn.signIn("13800000071");
        MusicListUtils.toggleFavorite(song(1002, "Last Star"), 0);
        MusicListUtils.toggleFavorite(song(1003, "Long Wind"), 0);
        Boolean[] collected = new Boolean[1];
        KwApiV2.collectSongList("3001", 1, r -> collected[0] = r.isSuccess());
        ContentStandIn.await(() -> collected[0] != null);
        assertTrue(tapMine(main, 16) instanceof MyCollectionFragment);
        RecyclerView rows = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Long Wind", ((TextView) rows.getChildAt(0).findViewById(androidx.media.R.id.text)).getText().toString());
        ((ViewPager) FragmentNavigator.getTopFragment().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment songLists = null;
        for (Fragment tab : FragmentNavigator.getTopFragment().getChildFragmentManager().getFragments()) {
            songLists = tab instanceof LocalSongListResultFragment ? tab : songLists;
        }
        RecyclerView lists = songLists.getView().findViewById(R.id.recycle);
        ContentStandIn.await(() -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 1);

        FragmentNavigator.back();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tapMine(main, 13) instanceof MyMusicListFragment);
    }
}
