/*
 * Exercises the phone sign-in dialog and the account's network handling against the server that
 * AccountStandIn starts once for the class; its stop signs out before stopping. The first test
 * types a phone number, reads the printed SMS code, is refused with a wrong code, then signs in.
 * The second checks that a reshown dialog reloads its QR page. The third toggles the shadow
 * network to move a signed-in user offline and back online.
 */
package cn.zenrevik.mod.userinfo;

import static stubs.server.ContentStandIn.await;
import static cn.zenrevik.mod.userinfo.AccountStandIn.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ShowableDialog;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusixxxxx.R;
import com.zenrevik.h5.KwWebView;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    /** In the sign-in dialog a wrong SMS code is refused with the server's message; the right one signs in and closes it. */
    @Test
    public void wrongCodeRefusedThenSignedIn() {
        // Resets the proxy preferences and signs out any account an earlier test left, so the
        // dialog starts signed out.
        AccountStandIn.proxyHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = (Dialog) DialogUtils.showLoginDialog(activity);
        await(dialog::isShowing);
        ((TextView) dialog.findViewById(R.id.phoneNum)).setText("13800000011");
        dialog.findViewById(R.id.btnGetCode).performClick();
        // The server prints the code to standard output, which proxyHere copies into a buffer.
        // printed returns the last match, so this is the code just sent.
        await(() -> printed("code for 13800000011: (\\d+)") != null);
        String code = printed("code for 13800000011: (\\d+)");

        dialog.findViewById(R.id.checkAccept).performClick();
        TextView codeInput = dialog.findViewById(R.id.msgCode);
        // The wrong code only has to differ from the real one: 111111, unless the real code is
        // 111111, in which case 222222.
        codeInput.setText(code.equals("111111") ? "222222" : "111111");
        dialog.findViewById(R.id.btnRegist).performClick();
        // The refusal appears as a custom toast whose tv_toast_tips view carries the server's
        // message. The wait loops until that exact text shows.
        await(() -> ShadowToast.getLatestToast() != null
                && "验证码错误".contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText()));
        assertFalse(UserInfoHelper.isLoginValid());

        codeInput.setText(code);
        dialog.findViewById(R.id.btnRegist).performClick();
        // Success needs both a valid login and the dialog closing itself.
        await(() -> UserInfoHelper.isLoginValid() && !dialog.isShowing());
        assertEquals("用户0011", UserInfoHelper.getUserInfo().getNickName());
        // the sign-in's follow-up, the server's link offer, comes within the test (not after its activity is gone)
        await(() -> !LoginDialogPatternUtil.INSTANCE.isLinkActive() || ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
            ArrayList<View> offer = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(offer, "7 days of VIP", View.FIND_VIEWS_WITH_TEXT);
            return d != dialog && !offer.isEmpty();
        }));
    }

    /** The sign-in dialog closed and shown again loads its QR sign-in page again. */
    @Test
    public void dialogShownAgainLoadsItsScanPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = (Dialog) DialogUtils.showLoginDialog(activity);
        await(dialog::isShowing);
        dialog.dismiss();
        ((ShowableDialog) dialog).show();
        await(dialog::isShowing);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the page loads 200 ms after the showing
        // The reshown dialog's web view must hold the QR login page's URL, which shows the load
        // ran again after the dismiss.
        assertTrue(((KwWebView) dialog.findViewById(R.id.webview)).getUrl().contains("loginQrcode"));
        dialog.dismiss();
    }

    /** Signed in, the car's network going off turns the user to offline sign-in, and its coming back signs in again with the server, as the device tells the app. */
    @Test
    public void networkOffAndOnTurnsUserOfflineAndBack() {
        AccountStandIn.proxyHere();
        // The shadow ConnectivityManager lets the test flip the default network and the active
        // NetworkInfo, which the app reads to tell online from offline.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager net = Shadows.shadowOf(cm);
        // The current NetworkInfo is kept so that the same object can be restored when the network
        // comes back.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        net.setNetworkCapabilities(cm.getActiveNetwork(), new NetworkCapabilities.Builder() // a mobile network that reaches the internet
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED).build());
        AccountStandIn.signIn("13800000012");

        // The network goes off in one order and comes back in the reverse: flag then info, then
        // info then flag.
        net.setDefaultNetworkActive(false); // lost
        net.setActiveNetworkInfo(null);
        await(() -> UserInfoHelper.getUserInfo().getLoginStatus() == UserInfo.STATUS_OFFLINE, Duration.ofMillis(50));
        net.setActiveNetworkInfo(mobile);
        net.setDefaultNetworkActive(true); // available
        // Back online, the status must be online, the login valid and the type AUTO_LOGIN_TYPE,
        // which means the session was renewed without a typed code.
        await(() -> UserInfoHelper.getUserInfo().getLoginStatus() == UserInfo.STATUS_ONLINE && UserInfoHelper.isLoginValid()
                && UserInfo.AUTO_LOGIN_TYPE.equals(UserInfoHelper.getUserInfo().getLoginType()), Duration.ofMillis(50)); // the server took the session again
    }
}
