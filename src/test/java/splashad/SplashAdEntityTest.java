package splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adbean.SplashAdInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashAdEntityTest {

    /** The app's own splash ad shows only with both an image and a page to open. */
    @Test
    public void splashAdNeedsImageAndClickUrl() {
        SplashAdInfo info = new SplashAdInfo();
        info.imageUrl = "http://ad.example/splash.png";
        SplashAdEntity entity = new SplashAdEntity(info);
        assertFalse(entity.isValid());

        info.clickUrl = "http://ad.example/page";
        entity.setSplashDuration(5);
        assertTrue(entity.isValid());
        assertEquals("http://ad.example/splash.png", entity.getImgUrl());
        assertEquals("http://ad.example/page", entity.getWebUrl());
        assertEquals(5, entity.getVersionCode());
        assertFalse(new SplashAdEntity(null).isValid());
    }
}
