package splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adbean.SplashAdInfo;
import cn.zenrevik.mod.ad.AdManager;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;
import kwad.KwSplashAdPresenter;
import splash.SplashView;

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

    /** Releasing a splash presenter that has not loaded frees its view and asks nothing of the ad server. */
    @Test
    public void releaseFreesTheViewWithoutARequest() {
        KwSplashAdPresenter presenter = new KwSplashAdPresenter();
        SplashView view = new SplashView(org.robolectric.RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        assertSame(view, presenter.getView());
        presenter.release();
        assertNull(presenter.getView());
        assertEquals(IAdPresenter.State.Init, presenter.getState());
    }

    /** Releasing the audio ads frees their view from the presenter. */
    @Test
    public void audioAdReleaseFreesItsView() {
        AudioAdUtils.INSTANCE.init();
        assertNotNull(AdManager.INSTANCE.getMusicAdPresenter().getView());
        AudioAdUtils.INSTANCE.release();
        assertNull(AdManager.INSTANCE.getMusicAdPresenter().getView());
    }
}
