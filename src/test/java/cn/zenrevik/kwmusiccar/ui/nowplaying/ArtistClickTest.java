package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.uilib.DrawLyricView;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * Now playing shows the song, its lyric lines in the lyric area and controls that can be seen; the
 * artist opens the artist's page with the artist's songs from the content stand-in; 返回 leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistClickTest extends NowPlayingTestBase {

    @Test
    public void theArtistOpensWithTheirSongs() {
        View root = openNowPlaying();
        // now playing's artist (the main page below it, hidden, has a row of artists of that id too)
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.ll_artist).performClick();
        waitFor(() -> shownText(root, "First Garden") != null);
    }

    /** Now playing's 返回 shows the main page's mini player again (now playing hid it). */
    @Test
    public void backShowsTheMiniPlayerAgain() {
        openNowPlaying();
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.page_back).performClick();
        waitFor(() -> !(FragmentNavigator.getTopFragment() instanceof NowPlayingFragment));
        assertTrue(main.findViewById(R.id.layout_play_control_vertical).isShown());
    }

    /** The lyric area has a height, and the loaded lyrics draw their lines inside it. */
    @Test
    public void lyricLinesAndControlsShow() {
        openNowPlaying();
        View page = FragmentNavigator.getTopFragment().getView();
        DrawLyricView lyric = page.findViewById(R.id.lyric_view);
        List<String> drawn = new ArrayList<>();
        waitFor(() -> {
            drawn.clear();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, lyric.getWidth()), Math.max(1, lyric.getHeight()), Bitmap.Config.ARGB_8888);
            lyric.draw(new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (y > 0 && y <= lyric.getHeight()) {
                        drawn.add(text);
                    }
                }
            });
            return drawn.contains("Quiet River line 1");
        });
        TextView next = page.findViewById(R.id.iv_next);
        assertTrue(next.isShown() && next.getWidth() > 0 && next.getHeight() > 0);
        assertEquals(next.getResources().getString(R.string.next_song), next.getText().toString());
    }
}
