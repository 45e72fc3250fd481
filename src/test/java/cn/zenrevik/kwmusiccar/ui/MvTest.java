package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * An MV found by search plays on the MV page in the lowest quality it offers, from that quality's
 * address; choosing a higher one by its name plays on from the higher one's. A direct hit's MV
 * plays by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class MvTest extends MainPageTestBase {
    @Test
    public void searchedMvPlaysAndChangesQuality() {
        // the device reads the MV's stream in each quality (told apart by their lengths)
        addStream("MP4", 250000);
        addStream("MP4UL", 240000);
        View search = search("Quiet");
        waitFor(() -> shownText(search, "视频") != null);
        tap(shownText(search, "视频"));
        waitFor(() -> shownText(search, "Quiet River (MV)") != null);
        tap(shownText(search, "Quiet River (MV)"));

        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MvFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        KwVideoPlayer player = page.findViewById(R.id.videoview);
        TextView quality = page.findViewById(R.id.tv_quality);
        waitFor(player::isPlaying);
        assertEquals("标清", quality.getText().toString());
        assertEquals(250000, player.getDuration());

        quality.performClick();  // the choices open, each named by its quality, the playing one alone selected
        assertTrue(page.findViewById(R.id.tv_low_quaity).isSelected() && !page.findViewById(R.id.tv_high_quaity).isSelected());
        tap(shownText(page, "超清"));
        waitFor(() -> "超清".contentEquals(quality.getText()) && player.isPlaying() && player.getDuration() == 240000);
    }

    @Test
    public void directHitMvPlays() {
        addStream("MP4", 250000);
        View search = search("Quiet River");
        // the album Quiet River's card comes first, the MV's beside it
        waitFor(() -> shownText(search.findViewById(R.id.rv_search_direct), "Quiet River") != null);
        RecyclerView hits = search.findViewById(R.id.rv_search_direct);
        hits.scrollToPosition(1);
        waitFor(() -> shownText(hits, "Quiet River (MV)") != null);
        tap(shownText(hits, "Quiet River (MV)"));

        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MvFragment);
        KwVideoPlayer player = FragmentNavigator.getTopFragment().getView().findViewById(R.id.videoview);
        waitFor(player::isPlaying);
    }

    /** MV 8000's address in a quality, as the stand-in gives it, read by the device as that long. */
    private static void addStream(String quality, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/mv_8000.wav?quality=" + quality), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }
}
