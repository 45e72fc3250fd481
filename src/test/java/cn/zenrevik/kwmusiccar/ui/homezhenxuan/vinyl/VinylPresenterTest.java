package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.KuwoHost;
import stubs.server.ContentStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The vinyl zone's album list: loaded from the content stand-in, and its error path when the
 * server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VinylPresenterTest {

    private static class View implements VinylView {
        List<VinylAlbumInfo> albums;
        /**
         * -1 means no error yet; load stops waiting once albums is non-null or error is 0 or more.
         */
        int error = -1;

        @Override
        public void onSuccess(List<VinylAlbumInfo> list) {
            albums = list;
        }

        @Override
        public void onError(int requestType) {
            error = requestType;
        }

        @Override
        public void onFinish() {
        }
    }

    private static View load() throws InterruptedException {
        View view = new View();
        VinylPresenter presenter = new VinylPresenter();
        presenter.attachView(view);
        presenter.loadData();
        ContentStandIn.await(() -> view.albums != null || view.error >= 0);
        return view;
    }

    /** The app wraps the host Application before any request runs, as at its start. */
    @Before
    public void start() {
        // Runs before each test, so the wrap is in place before loadData issues any request.
        new App(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        ContentStandIn.stop();
    }

    @Test
    public void listsTheVinylAlbums() throws Exception {
        ContentStandIn.start(false);
        View view = load();
        assertEquals(-1, view.error);
        assertFalse(view.albums.isEmpty());
        assertTrue(view.albums.get(0).getName().length() > 0);
    }

    @Test
    public void anUnreachableServerIsAnError() throws Exception {
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:1");
        View view = load();
        assertTrue(view.error > 0);
    }
}
