package bind;

import static stubs.server.ContentStandIn.await;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import event.EventBus;
import event.EventType;
import listener.SongListListener;

@RunWith(RobolectricTestRunner.class)
public class CarBindTest {

    @BeforeClass
    public static void start() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stop() {
        AccountStandIn.stop();
    }

    /**
     * Signed in, the main page's bind check binds the car (/vehicle/merge with the session): the
     * stand-in's car holds no VIP, so the bind observers hear the failure and the car stays unbound.
     */
    @Test
    public void signedInBindIsRefused() {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000053");
        boolean[] failed = {false};
        EventBus.getInstance().attach(EventType.SONG_LIST, new SongListListener() {
            @Override
            public void onListLoaded(VipBindInfo info) {
                fail("bound: " + info.getTitle());
            }

            @Override
            public void onListRefresh() {
                failed[0] = true;
            }
        });
        LoginBinder.startBind();
        await(() -> failed[0]);
        assertTrue(LoginBinder.isBindNeeded());
    }
}
