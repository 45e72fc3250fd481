package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * An MV found by search plays on the MV page in the lowest quality it offers, from that quality's
 * address; choosing a higher one by its name plays on from the higher one's. A direct hit's MV
 * plays by its id. The page's queue lists the MVs found one under another, and a tap on one plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class MvTest extends MainPageTestBase {
    @Test
    public void searchedMvPlaysAndChangesQuality() {
        // the device reads the MV's stream in each quality (told apart by their lengths)
        addStream(8000, "MP4", 250000);
        addStream(8000, "MP4UL", 240000);
        View page = openFoundMv();
        KwVideoPlayer player = page.findViewById(R.id.videoview);
        TextView quality = page.findViewById(R.id.tv_quality);
        waitFor(player::isPlaying);
        assertEquals("标清", quality.getText().toString());
        assertEquals(250000, player.getDuration());

        quality.performClick();  // the choices open, each named by its quality, the playing one alone selected
        assertTrue(page.findViewById(R.id.tv_low_quaity).isSelected() && !page.findViewById(R.id.tv_high_quaity).isSelected());
        // the playing one reads on the black bar and stands apart from the others
        int chosen = ((TextView) page.findViewById(R.id.tv_low_quaity)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(chosen, Color.BLACK) >= 7
                && ColorUtils.calculateContrast(chosen, ((TextView) page.findViewById(R.id.tv_high_quaity)).getCurrentTextColor()) >= 2);
        tap(shownText(page, "超清"));
        waitFor(() -> "超清".contentEquals(quality.getText()) && player.isPlaying() && player.getDuration() == 240000);
    }

    @Test
    public void directHitMvPlays() {
        addStream(8000, "MP4", 250000);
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

    @Test
    public void queueRowsOneUnderAnotherAndTapPlays() {
        addStream(8000, "MP4", 250000);
        addStream(8002, "MP4", 170000);
        View page = openFoundMv();
        KwVideoPlayer player = page.findViewById(R.id.videoview);
        waitFor(player::isPlaying);

        page.findViewById(R.id.iv_play_list).performClick();  // the queue holds the found MVs, one row each
        View queue = page.findViewById(R.id.rv_playlist);
        waitFor(() -> shownText(queue, "Quiet Dream (MV)") != null);
        View first = shownText(queue, "Quiet River (MV)"), second = shownText(queue, "Quiet Dream (MV)");
        int[] firstAt = new int[2], secondAt = new int[2];
        first.getLocationOnScreen(firstAt);
        second.getLocationOnScreen(secondAt);
        assertTrue(firstAt[1] + first.getHeight() <= secondAt[1]);
        // a row's words read on the queue's panel
        int panel = ((ColorDrawable) page.findViewById(R.id.layout_playlist).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(((TextView) second).getCurrentTextColor(), panel) >= 4.5);
        tap(second);
        TextView name = page.findViewById(R.id.tv_song_name);
        waitFor(() -> "Quiet Dream (MV)".contentEquals(name.getText()) && player.isPlaying() && player.getDuration() == 170000);
    }

    @Test
    public void mvReadyWhileAwayPlaysOnReturn() {
        addStream(8000, "MP4", 250000);
        View search = search("Quiet");
        waitFor(() -> shownText(search, "视频") != null);
        tap(shownText(search, "视频"));
        waitFor(() -> shownText(search, "Quiet River (MV)") != null);
        tap(shownText(search, "Quiet River (MV)"));
        mainController.pause();  // the screen goes elsewhere before the MV is ready
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MvFragment
                && "标清".contentEquals(((TextView) FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_quality)).getText()));
        KwVideoPlayer player = FragmentNavigator.getTopFragment().getView().findViewById(R.id.videoview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mainController.resume();
        waitFor(player::isPlaying);
    }

    /** Searches "Quiet" and opens the first of the MVs found; returns the MV page's view. */
    private View openFoundMv() {
        View search = search("Quiet");
        waitFor(() -> shownText(search, "视频") != null);
        tap(shownText(search, "视频"));
        waitFor(() -> shownText(search, "Quiet River (MV)") != null);
        tap(shownText(search, "Quiet River (MV)"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MvFragment);
        return FragmentNavigator.getTopFragment().getView();
    }

    /** An MV's address in a quality, as the stand-in gives it, read by the device as that long. */
    private static void addStream(int mv, String quality, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/mv_" + mv + ".wav?quality=" + quality), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }
}
