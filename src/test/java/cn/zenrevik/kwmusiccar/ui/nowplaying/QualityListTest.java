package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusixxxxx.R;

/**
 * The quality dialog of now playing asks the server for the playing song's qualities first (the
 * song's list names none yet) and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityListTest extends NowPlayingTestBase {

    @Test
    public void theSongsQualitiesAreFetchedAndListed() {
        View root = openNowPlaying();
        root.findViewById(R.id.ll_quality).performClick();
        waitFor(() -> dialogWith("超品音质") != null);
        View dialog = dialogWith("超品音质").getWindow().getDecorView();
        assertNotNull(shownText(dialog, "高品音质"));
        assertNotNull(shownText(dialog, "无损音质"));
    }
}
