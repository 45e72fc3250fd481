/*
 * Checks that the lists' start-up picks up a car SDK account sent while a session is signed in.
 * AccountStandIn is started for the whole class. The test signs in, sends the car account JSON
 * through LanvaToAidlImpl.sendCommand, and confirms that SdkLoginControl has not yet set
 * isBinding. It then releases and re-initialises ListMgrImpl and waits until isBinding is false.
 */
package sdk.login;

import static stubs.server.ContentStandIn.await;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.lanvato.LanvaToAidlImpl;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.userinfo.AccountStandIn;

@RunWith(RobolectricTestRunner.class)
public class ListStartLoginTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    /** The car SDK's account comes while a saved session is on: the lists' start-up takes it up (login). */
    @Test
    public void listStartUpTakesTheCarAccount() throws Exception {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000052");
        new LanvaToAidlImpl().sendCommand("{\"pateoToken\":\"car-2\",\"pateoGateway\":\""
                + AccountStandIn.base() + "\",\"visitorType\":\"1\",\"kwToken\":\"\"}");
        SdkLoginControl control = SdkLoginControl.getInstance();
        // isBinding is still null right after sendCommand, so the command alone does not decide
        // it.
        assertNull(control.isBinding);

        // release followed by init runs the lists' start-up again on the shared instance.
        ListMgrImpl.getInstance().release();
        ListMgrImpl.getInstance().init();
        // Boolean.FALSE.equals stays false while isBinding is null, so the wait ends only once the
        // value is set to false.
        await(() -> Boolean.FALSE.equals(control.isBinding));
    }
}
