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

import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusixxxxx.R;
import vip.VipManager;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    /** The account dialog names the signed-in user; the VIP server answers unpaid, so it is no VIP. */
    @Test
    public void signedInUserIsShownWithoutVip() {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000051");
        AtomicInteger answered = new AtomicInteger(-1);
        VipManager.requestVipInfo((error, info) -> answered.set(error.code));
        ContentStandIn.await(() -> answered.get() >= 0);
        assertFalse(VipManager.isVipActive());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = DialogUtils.showUserDialog(activity);
        String text = ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
        assertEquals("账号信息\n昵称：用户0051\nID：" + UserInfoHelper.getUserInfo().getUid() + "\n会员：非VIP会员", text);
        DialogUtils.dismissSafely(dialog);
    }
}
