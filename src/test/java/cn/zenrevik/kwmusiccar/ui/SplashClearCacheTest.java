package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.kwmusixxxxx.R;

/** The splash screen's "Clear cache": after the confirmation the pictures are gone and the app closes. */
@RunWith(RobolectricTestRunner.class)
public class SplashClearCacheTest {

    @Test
    public void clearThenExit() throws Exception {
        File picture = new File(PathUtils.getDirPath(17), "cover.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // the clearing runs 300 ms later; the app's last step (ending the process) is not awaited
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(picture.exists());
        assertTrue(welcome.isFinishing());
    }
}
