package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback3.SoundSceneCallback;
import app.manager.ServiceHub;
import app.presenter.SoundSceneDownloader;
import app.presenter.SoundSceneListPresenter;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

/**
 * Relax sound scenes: the start-up switch that lists them on the Mine page, the scene list the
 * relax page loads, and a scene's ambient audio fetched into the scene cache for playing.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxScenesTest {
    /** The presenter holds its view weakly. */
    private SoundSceneCallback view;
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    @Test
    public void scenesListedThenOneFetchedForPlaying() {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        ServiceHub.getStartUpConfig().refresh();
        ContentStandIn.await(() -> ServiceHub.getStartUpConfig().getConfig().isRelaxSceneEnabled());

        AtomicReference<List<SoundSceneInfo>> scenes = new AtomicReference<>();
        SoundSceneListPresenter presenter = new SoundSceneListPresenter();
        view = new SoundSceneCallback() {
            @Override
            public void onSoundScenesLoaded(ApiResult<KwList<SoundSceneInfo>> result) {
                scenes.set(result.getData().getList());
            }

            @Override
            public void onError(int requestType) {
                throw new AssertionError("scene list failed: " + requestType);
            }

            @Override
            public void onFinish() {
            }
        };
        presenter.attachView(view);
        presenter.loadScenes();
        ContentStandIn.await(() -> scenes.get() != null);
        assertEquals(3, scenes.get().size());
        SoundSceneInfo forest = scenes.get().get(2);
        assertTrue(forest.isFree());
        assertFalse(scenes.get().get(0).isFree());

        SoundSceneDownloader downloader = new SoundSceneDownloader();
        downloader.downloadScene(forest, true, false);
        ContentStandIn.await(() -> downloader.getCachedPath(forest, true, false) != null);
        assertNotNull(downloader.getCachedPath(forest, true, false));
    }
}
