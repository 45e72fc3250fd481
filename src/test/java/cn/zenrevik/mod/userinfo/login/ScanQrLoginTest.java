package cn.zenrevik.mod.userinfo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScanQrLoginTest {

    /**
     * No code yet: asked for one (5). A fetched code waits (2) until the phone app confirms it with its
     * signed-in number; then the check signs the car in as that account (1).
     */
    @Test
    public void scannedCodeSignsIn() throws Exception {
        ScanQrLogin qr = new ScanQrLogin();
        assertEquals(5, qr.checkLoginResult().getCode());
        AccountStandIn.start();
        try {
            AccountStandIn.proxyHere();
            AccountStandIn.signIn("13800000021");  // the phone's account exists
            UserInfoHelper.logout("test");
            ContentStandIn.await(() -> !UserInfoHelper.isLoginValid());

            QrCodeResult code = qr.fetchQrCode();
            assertEquals(0, code.getCode());
            assertNotNull(code.getBitmap());
            assertEquals(2, qr.checkLoginResult().getCode());
            String scan = AccountStandIn.printed("confirmed by (\\S+)");
            AccountStandIn.get(scan.replace("PHONE", "13800000021"));
            assertEquals(1, qr.checkLoginResult().getCode());
            ContentStandIn.await(UserInfoHelper::isLoginValid);
            assertEquals("用户0021", UserInfoHelper.getUserInfo().getNickName());
        } finally {
            AccountStandIn.stop();
        }
    }
}
