/*
 * Drives the welcome screen and main page as real activities under Robolectric. Each case builds a
 * WelcomeActivity, agrees to the consent dialog if one shows, and advances the main looper clock
 * so that delayed starts run. The consent and initFinished state carry over from one case to the
 * next, which is why the later cases reset initFinished and treat the dialog as optional. Two
 * helpers find a view by its shown text through a depth-first walk and then click it.
 */
package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusixxxxx.R;

/**
 * The start as Android runs it: KwApp, the privacy consent on the welcome screen, then the main
 * page with its tabs, where a tap on a tab switches to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void consentThenMainPageWithTabs() {
        // setup() takes the activity through create, start and resume, which is where the consent
        // dialog appears.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent.getWindow().getDecorView(), "Agree");
        assertTrue(AppPrivacyPolicy.isInitPrivacyAgreed());

        // Six seconds on the looper clock lets the welcome screen's delayed start of the main page
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main page is built with the intent the welcome screen started, so it sees the same
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.layout_play_control_vertical));
        // The nav host's primary fragment is the home page whose tabs are checked below.
        Fragment top = main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        MainFragment home = (MainFragment) top;
        main.findViewById(R.id.fra_item_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the radio tab is tapped, the current tab id is expected to be 1.
        assertEquals(1, home.getCurrentTabId());
    }

    @Test
    public void sdkGetsTheAppVersion() {
        WelcomeActivity.initFinished = false; // an earlier case's start skips init
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog(); // none once agreed in an earlier case
        if (consent != null) click(consent.getWindow().getDecorView(), "Agree");
        // The version is read back from the sdk_config preferences after the welcome screen's init
        // has run.
        assertEquals("7.1.8.21", welcome.getSharedPreferences("sdk_config", 0).getString("app_version", null));
    }

    /** A welcome screen left while it waits for the splash ad opens no main page later. */
    @Test
    public void leftWelcomeOpensNoMainPage() {
        WelcomeActivity.initFinished = false; // an earlier case's start skips init
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog(); // none once agreed in an earlier case
        if (consent != null) click(consent.getWindow().getDecorView(), "Agree");
        // The welcome screen is destroyed before the six seconds pass, so any delayed start would
        // fire after the screen is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        // Nothing may start after the destroy, so no main page opens.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Fails with the text as the message when no view shows that text, so it never clicks null.
     */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given text. contentEquals compares characters, so styled text still matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view in this subtree matches, and the caller then goes on to the
        // next sibling.
        return null;
    }
}
