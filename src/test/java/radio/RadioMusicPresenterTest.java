/*
 * Checks RadioMusicPresenter.loadRadioList for success against a running ContentStandIn and for
 * failure against port 1 on the loopback address. A nested View records the list, the state code
 * and whether hideState was called. The load helper attaches the View, asks for page 0 and waits
 * for either outcome. ContentStandIn is stopped after each test.
 */
package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.KuwoHost;
import stubs.server.ContentStandIn;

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
    private static class View implements RadioMusicView {
        List<RadioInfo> radios;
        /**
         * -1 means onLoadStateChanged was never called. The wait in load treats any state of 0 or
         * more as a finished failure.
         */
        int state = -1;
        /**
         * Set by hideState. load asserts it, so both the success and the failure path must call
         * hideState.
         */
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
        // Waits for either outcome, so the same helper serves both tests.
        ContentStandIn.await(() -> view.radios != null || view.state >= 0);
        assertTrue(view.loading);
        return view;
    }

    @After
    public void stop() {
        ContentStandIn.stop();
    }

    @Test
    public void listsTheStations() throws Exception {
        ContentStandIn.start(false);
        View view = load();
        assertEquals(-1, view.state);
        assertFalse(view.radios.isEmpty());
    }

    @Test
    public void aFailedLoadShowsItsState() throws Exception {
        // The server property is set before load, so the presenter's request goes to port 1 on the
        // loopback address, where the test expects it to fail.
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:1");
        View view = load();
        assertNull(view.radios);
        // A failure reports a positive state code and never calls onSuccess.
        assertTrue(view.state > 0);
    }
}
