package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import navigation.FragmentNavigator;

/**
 * Another app asks for the sign-in state, the user and VIP infos, the page on show and the network,
 * and opens a song list by its id; collecting the current song while signed out opens the sign-in
 * dialog instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvaToAccountCallsTest {

    @Test
    public void signedOutUserAndPage() throws Exception {
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();

        assertFalse(client.isLogin());
        assertEquals(0, client.getUserInfo().getUid());
        assertTrue(client.getVipUserInfoList().isEmpty());
        assertEquals(1001, client.getCurrentPageId());
        assertEquals(1, client.isNetworkConnected());

        // signed out: the sign-in dialog opens instead of the collect
        assertEquals(-100, client.collectCurrent());
        LanvaToClient.idle();
        client.logout2();
        assertFalse(client.isLogin());
    }

    /** The network answer follows the network, not whether the app is in front. */
    @Test
    public void networkOffAnswersNotConnected() throws Exception {
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, client.isNetworkConnected());
    }

    /** A song list asked for by its id opens on its page. */
    @Test
    public void openPlayListShowsTheSongList() throws Exception {
        LanvaToClient.startApp();
        LanvaToClient.bind().openPlayList("3000");
        LanvaToClient.idle();
        assertTrue(FragmentNavigator.getTopFragment() instanceof SongListDetailFragment);
    }
}
