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

/**
 * Another app asks for the sign-in state, the user and VIP infos, the page on show and the network;
 * collecting the current song while signed out opens the sign-in dialog instead.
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
}
