/*
 * Checks two ways a session ends, against the account server that AccountStandIn starts for the
 * class. In the first, a local logout makes the server's vuser check reject the old uid and sid.
 * In the second, the same phone signs in from outside the app; the app's session poll then signs
 * the car out and shows a tip dialog, which tip() finds by its tv_desc view.
 */
package cn.zenrevik.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.kwmusixxxxx.R;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    /** Signing out ends the session at the server too: it no longer answers for the old uid and sid. */
    @Test
    public void signOutEndsTheSession() throws Exception {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000031");
        UserInfo user = UserInfoHelper.getUserInfo();
        // The URL fixes the signed-in session's uid and sid, so after logout it still asks about
        // that old session.
        String check = AccountStandIn.base() + "/US_NEW/kuwo/vuser?uid=" + user.getUid() + "&sid=" + user.getSid();
        assertEquals("{\"result\":\"ok\"}", AccountStandIn.get(check));

        UserInfoHelper.logout("test");
        ContentStandIn.await(() -> !UserInfoHelper.isLoginValid());
        // The server may drop the session after the local state changes, so the test polls until
        // the answer names error_user_invalid. A failed request fails the test at once.
        ContentStandIn.await(() -> {
            try {
                return AccountStandIn.get(check).contains("error_user_invalid");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Signed in on another device with the same phone: the next session check signs this car out and tells so. */
    @Test
    public void signedInElsewhereIsTold() throws Exception {
        AccountStandIn.proxyHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KickOutLoginTipMgr.INSTANCE.attach(activity);
        AccountStandIn.signIn("13800000041");

        // These two GETs sign the same phone in from outside the app. The first asks for a code;
        // the second logs in with the code the server printed, URL-encoding the query.
        AccountStandIn.get(AccountStandIn.base() + "/US_NEW/kuwo/send_sms?mobile=13800000041");
        String q = "mobile=13800000041&code=" + AccountStandIn.printed("code for 13800000041: (\\d+)");
        AccountStandIn.get(AccountStandIn.base() + "/US_NEW/kuwo/login_sms?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8));

        // the session poll's tick (its timer's clock does not survive the looper reset between tests)
        ((KwTimer.TimerListener) LoginManager.getInstance()).onTimerTick(null);
        ContentStandIn.await(() -> tip() != null);
        assertEquals("您的登录信息失效了，请重新登录", ((TextView) tip().findViewById(R.id.tv_desc)).getText().toString());
        assertFalse(UserInfoHelper.isLoginValid());
        // Pressing the negative button must close the tip, which the next wait confirms.
        tip().findViewById(R.id.btn_negative).performClick();
        ContentStandIn.await(() -> tip() == null);
    }

    /** The shown dialog with the tip's text view. */
    private static Dialog tip() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_desc) != null) {
                return d;
            }
        }
        return null;
    }
}
