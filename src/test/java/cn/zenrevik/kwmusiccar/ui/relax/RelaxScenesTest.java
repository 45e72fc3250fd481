package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.manager.ServiceHub;
import app.presenter.SoundSceneDownloader;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusixxxxx.R;
import scene.SceneAdapter;

/**
 * Relax sound scenes: the start-up switch that lists them on the Mine page, the relax page (top
 * bar) showing the scenes its list request loads, and a scene's ambient audio fetched into the
 * scene cache for playing.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxScenesTest extends MainPageTestBase {

    @Test
    public void relaxPageShowsScenesThenOneFetchedForPlaying() {
        ServiceHub.getStartUpConfig().refresh();
        waitFor(() -> ServiceHub.getStartUpConfig().getConfig().isRelaxSceneEnabled());

        tap(main.findViewById(R.id.iv_top_relax));
        waitFor(() -> shownText(main.getWindow().getDecorView(), "Campfire") != null);
        RecyclerView list = main.findViewById(R.id.rv_relax);
        SceneAdapter scenes = (SceneAdapter) list.getAdapter();
        assertEquals(3, scenes.getItemCount());
        SoundSceneInfo forest = scenes.getItem(2);
        assertTrue(forest.isFree());
        assertFalse(scenes.getItem(0).isFree());

        SoundSceneDownloader downloader = new SoundSceneDownloader();
        downloader.downloadScene(forest, true, false);
        waitFor(() -> downloader.getCachedPath(forest, true, false) != null);
        assertNotNull(downloader.getCachedPath(forest, true, false));
    }
}
