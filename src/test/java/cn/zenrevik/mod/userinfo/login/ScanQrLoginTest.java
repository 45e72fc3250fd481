package cn.zenrevik.mod.userinfo.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanQrLoginTest {

    /** Checking a scan before any QR code was fetched is refused with code 5, asking for a code. */
    @Test
    public void checkBeforeFetchAsksForCode() {
        QrLoginResult result = new ScanQrLogin().checkLoginResult();
        assertEquals(5, result.getCode());
        assertEquals("请先获取登录二维码", result.getMessage());
    }
}
