package sdk.login;

import static stubs.server.ContentStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

@RunWith(RobolectricTestRunner.class)
public class PartnerBindTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    /**
     * The car's account SDK hands its account with a gifted VIP while nobody is signed in: the user
     * who signs in next is bound to the car account, and the gift is asked for (the stand-in refuses it).
     */
    @Test
    public void signInBindsTheCarAccount() {
        AccountStandIn.proxyHere();
        SdkLoginControl control = SdkLoginControl.getInstance();
        control.loginWithJson("{\"pateoToken\":\"car-1\",\"pateoParams\":\"gift%3D30\",\"pateoGateway\":\""
                + AccountStandIn.base() + "\",\"giveMembers\":true,\"giveTime\":30,\"visitorType\":\"1\",\"kwToken\":\"\"}");
        control.login();  // as on the list's start-up, once the app is up
        assertFalse(control.isBinding);

        AccountStandIn.signIn("13800000051");
        int uid = UserInfoHelper.getUserInfo().getUid();
        await(() -> Boolean.TRUE.equals(control.isBinding) && control.boundUid == uid);
        await(() -> ShadowToast.getLatestToast() != null && "会员赠送活动暂未开放".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText()));
        assertEquals(uid, control.boundUid);
    }
}
