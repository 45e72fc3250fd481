package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;

/**
 * Signing out while the play service is not connected: the player state's refresh asks the player,
 * which answers without a play error, so the app settles (no error/refresh cycle on the main thread).
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutSettlesTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    @Test
    public void signOutWithoutThePlayServiceSettles() {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000051");
        // the app's services start as Android starts them; the play service does not answer the bind
        Application app = RuntimeEnvironment.getApplication();
        MainService.startService();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        UserInfoHelper.logout("test");
        int tasks = 0;
        while (!shadowOf(Looper.getMainLooper()).isIdle() && tasks < 5000) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            tasks++;
        }
        assertTrue("the main thread never settles", shadowOf(Looper.getMainLooper()).isIdle());
    }
}
