package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayContentService;

/**
 * The quality dialog of now playing asks the server for the playing song's qualities first (the
 * song's list names none yet) and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityListTest extends MainPageTestBase {

    @Test
    public void theSongsQualitiesAreFetchedAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PlayContentService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(PlayContentService.class).create().get().onBind(bind));
        MainService.disconnect();
        MainService.startService();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Music song = new Music();
        song.rid = 1000;
        song.name = "Quiet River";
        PlayController.getInstance().replaceAndPlay(Collections.singletonList(song), 0);
        waitFor(() -> ServiceHub.getPlayerEvents().getCurrentMusic() != null);

        View root = main.getWindow().getDecorView();
        tap(root.findViewById(R.id.tv_song_name));
        waitFor(() -> root.findViewById(R.id.ll_quality) != null && root.findViewById(R.id.ll_quality).isShown());
        root.findViewById(R.id.ll_quality).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "超品音质") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(shownText(dialog, "高品音质"));
        assertNotNull(shownText(dialog, "无损音质"));
    }
}
