package app.pending;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

/**
 * The upgrade check (at start, and from the about page's "check update"): the stand-in's upgrade
 * popup config is decrypted and taken as a new popup with its days and daily shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    @Test
    public void checkTakesTheNewPopupConfig() {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        UpgradeManager.getInstance().checkUpgrade();
        ContentStandIn.await(() -> PreferenceHelper.getLong("appconfig", "key_apk_upgrade_dialog_id", -1L) == 3L, Duration.ofMillis(100));
        assertEquals(3, PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_pop_count", -1));
        assertEquals(1, PreferenceHelper.getInt("appconfig", "key_apk_upgrade_dialog_one_day_pop", -1));
    }
}
