package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/** The artist of now playing opens the artist's page with the artist's songs from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArtistClickTest extends NowPlayingTestBase {

    @Test
    public void theArtistOpensWithTheirSongs() {
        View root = openNowPlaying();
        // now playing's artist (the main page below it, hidden, has a row of artists of that id too)
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.ll_artist).performClick();
        waitFor(() -> shownText(root, "First Garden") != null);
    }
}
