package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import actions.IntentActions;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import navigation.FragmentNavigator;

/**
 * Another app starts the welcome screen with one of its actions and a deep link: the main page
 * opens with the same action, Uri and extras, and takes the Uri once; a target it doesn't know
 * leaves the main page as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalIntentTest {

    @Test
    public void actionAndDeepLinkReachTheMainPage() {
        LanvaToClient.startApp();
        Intent external = new Intent(IntentActions.PLAY_MUSIC, Uri.parse("kwapp://open?t=9999"))
                .putExtra("kuwo_key", "rightKey");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, external).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IntentActions.PLAY_MUSIC, next.getAction());
        assertEquals("rightKey", next.getStringExtra("kuwo_key"));
        assertEquals("9999", next.getData().getQueryParameter("t"));

        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getData());
        assertTrue(FragmentNavigator.getTopFragment() instanceof MainFragment);
    }

    /** The car's bind action, signed out, brings up the sign-in dialog on the main page. */
    @Test
    public void carBindSignedOutAsksForSignIn() {
        LanvaToClient.startApp();
        WelcomeActivity.initFinished = false; // as in startApp's app, which never passed the welcome screen
        Intent car = new Intent("cn.zenrevik.music.car.actions").putExtra("key_action", "bind").putExtra("source", "car");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, car).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobileLoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A deep link to a page of the kind shown replaces that page; the main page stays hidden and paused under it. */
    @Test
    public void deepLinkOverItsKindLeavesTheMainPagePaused() {
        LanvaToClient.startApp();
        Fragment mainPage = FragmentNavigator.getTopFragment();
        DeeplinkUtils.handleSchemeUri(Uri.parse("kwapp://open?t=2002&id=201"));
        shadowOf(Looper.getMainLooper()).idle();
        DeeplinkUtils.handleSchemeUri(Uri.parse("kwapp://open?t=2002&id=202"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mainPage.isResumed() || mainPage.isVisible());
    }
}
