package cn.zenrevik.kwmusiccar.ui.nowplayingfm;


import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;

/** A playing radio channel opens the radio's now playing from the mini player; next moves to the following channel. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingFmTest extends MainPageTestBase {

    @Test
    public void miniPlayerOpensFmPageAndNextChangesChannel() {
        startPlayServices();
        PlayController.getInstance().playFmContent(Arrays.asList(channel("5000", "Morning Drive"), channel("5001", "Night Calm")), 0);
        waitFor(() -> ServiceHub.getPlayerControl().getCurrentFm() != null);

        View root = main.getWindow().getDecorView();
        tap(root.findViewById(R.id.tv_song_name));
        waitFor(() -> root.findViewById(R.id.tv_fm_name) != null && root.findViewById(R.id.tv_fm_name).isShown()
                && "Morning Drive".contentEquals(((TextView) root.findViewById(R.id.tv_fm_name)).getText()));
        root.findViewById(R.id.tv_fm_next).performClick();
        waitFor(() -> "Night Calm".contentEquals(((TextView) root.findViewById(R.id.tv_fm_name)).getText()));
    }

    private static FMContent channel(String id, String name) {
        FMContent fm = new FMContent();
        fm.setId(id);
        fm.setName(name);
        return fm;
    }
}
