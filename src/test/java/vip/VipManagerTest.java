package vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VipManagerTest {

    /** Signed out, the VIP state is asked of no one: no entry, not a VIP, the answer is refused. */
    @Test
    public void signedOutHasNoVip() {
        AtomicInteger code = new AtomicInteger();
        VipManager.requestVipInfo((error, info) -> code.set(error.code));
        assertEquals(30001, code.get());
        assertFalse(VipManager.isVipActive());
        assertEquals(0, VipManager.getInstance().getVipInfoList().size());
    }
}
