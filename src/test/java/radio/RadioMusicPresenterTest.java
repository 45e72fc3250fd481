package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.KuwoHost;
import stubs.server.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The music radio page's list: the stations from the content stand-in, and the state code a
 * failed load shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioMusicPresenterTest {
    private ContentServer server;

    private static class View implements RadioMusicView {
        List<RadioInfo> radios;
        int state = -1;
        boolean loading;

        @Override
        public void onSuccess(List<RadioInfo> list) {
            radios = list;
        }

        @Override
        public void onLoadStateChanged(int stateCode) {
            state = stateCode;
        }

        @Override
        public void hideState() {
            loading = true;
        }
    }

    private static View load() throws InterruptedException {
        View view = new View();
        RadioMusicPresenter presenter = new RadioMusicPresenter();
        presenter.attachView(view);
        presenter.loadRadioList(0);
        for (int i = 0; i < 1000 && view.radios == null && view.state < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(view.loading);
        return view;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    @Test
    public void listsTheStations() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        View view = load();
        assertEquals(-1, view.state);
        assertFalse(view.radios.isEmpty());
    }

    @Test
    public void aFailedLoadShowsItsState() throws Exception {
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:1");
        View view = load();
        assertNull(view.radios);
        assertTrue(view.state > 0);
    }
}
