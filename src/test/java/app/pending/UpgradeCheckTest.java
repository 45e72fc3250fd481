package app.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.util.KuwoHost;
import prefs.PreferenceHelper;
import stubs.server.ContentServer;

/**
 * The upgrade check (at start, and from the about page's "check update"): the stand-in's upgrade
 * popup config is decrypted and taken as a new popup with its days and daily shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void checkTakesTheNewPopupConfig() {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        UpgradeManager.getInstance().checkUpgrade();
        await(() -> PreferenceHelper.getLong("appconfig", "key_apk_upgrade_dialog_id", -1L) == 3L);
        assertEquals(3, PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_pop_count", -1));
        assertEquals(1, PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", -1));
    }
}
