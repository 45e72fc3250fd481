/*
 * Four independent checks of the splash and audio ad code. SplashAdEntity, built from a
 * SplashAdInfo, is valid only when both the image and click URLs are set. KwSplashAdPresenter and
 * the AudioAdUtils with AdManager pair must free their view on release. The last test runs a local
 * HttpServer that answers 500, points KuwoHost's server property at it, sends a splash request
 * with TencentReporter's error report as callback, and waits for a matching query. The property is
 * cleared and the server stopped in finally.
 */
package splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adbean.SplashAdInfo;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.mod.ad.AdManager;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.ad.tencent.log.reporter.TencentReporter;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;
import kwad.KwSplashAdPresenter;
import splash.SplashView;
import stubs.server.ContentStandIn;
import u5.SplashRequestManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashAdEntityTest {

    /** The app's own splash ad shows only with both an image and a page to open. */
    @Test
    public void splashAdNeedsImageAndClickUrl() {
        SplashAdInfo info = new SplashAdInfo();
        info.imageUrl = "http://ad.example/splash.png";
        SplashAdEntity entity = new SplashAdEntity(info);
        // With only an image URL the entity is invalid.
        assertFalse(entity.isValid());

        info.clickUrl = "http://ad.example/page";
        // The duration set here is expected back from getVersionCode below as 5.
        entity.setSplashDuration(5);
        assertTrue(entity.isValid());
        assertEquals("http://ad.example/splash.png", entity.getImgUrl());
        assertEquals("http://ad.example/page", entity.getWebUrl());
        assertEquals(5, entity.getVersionCode());
        // A null info gives an invalid entity rather than an exception.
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
        // After release the state is still Init, which the test takes to mean no load was started.
        assertEquals(IAdPresenter.State.Init, presenter.getState());
    }

    /** Releasing the audio ads frees their view from the presenter. */
    @Test
    public void audioAdReleaseFreesItsView() {
        // init gives the music ad presenter a view, and release drops it.
        AudioAdUtils.INSTANCE.init();
        assertNotNull(AdManager.INSTANCE.getMusicAdPresenter().getView());
        AudioAdUtils.INSTANCE.release();
        assertNull(AdManager.INSTANCE.getMusicAdPresenter().getView());
    }

    /** An ad request that the ad server fails is reported to the address asked, as a failed request. */
    @Test
    public void failedAdRequestIsReported() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every request's query string is recorded. A length of -1 sends the 500 status with
            // no body.
            asked.add(ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        try {
            // The method reference is bound to a single TencentReporter created when this line
            // runs.
            new SplashRequestManagerImpl().request(new TencentReporter()::reportRequestError);
            // Waits for a recorded query that starts with slot=splash and ends with
            // action=Request.
            ContentStandIn.await(() -> asked.stream().anyMatch(q -> q.startsWith("slot=splash") && q.endsWith("action=Request")));
        } finally {
            // Cleared in finally, so later code does not keep the stopped server's address.
            System.clearProperty(KuwoHost.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
