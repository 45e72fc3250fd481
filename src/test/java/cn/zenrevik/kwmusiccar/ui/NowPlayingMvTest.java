/*
 * Opens the MV page directly with the bundle the now-playing page builds for the current song,
 * then waits for the page's video player to play. The song's MP4 stream is registered with the
 * media player shadow before navigation. That gives the player a length for the address the page
 * requests by the song's id.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/** The now-playing page's MV button: the MV page asks for the song's MV by the song's id and plays it. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingMvTest extends MainPageTestBase {
    @Test
    public void songsMvPlays() {
        // This must come before navigation, since the page may start preparing the stream as soon
        // as it opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/mv_8001.wav?quality=MP4"), new ShadowMediaPlayer.MediaInfo(285000, 0));
        Music song = new Music();
        song.rid = 1005;
        song.name = "First Garden";
        song.hasMv = true;
        // as the now-playing page opens it for the current song
        KwMusic kwMusic = new KwMusic();
        kwMusic.setSourceType(1);
        kwMusic.setMusic(song);
        // The page reads the song from this bundle under the key "kwmusic".
        Bundle bundle = new Bundle();
        bundle.putSerializable("kwmusic", kwMusic);
        FragmentNavigator.navigateTo(MvFragment.class, bundle);

        // The view must exist before the player can be looked up in it.
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MvFragment
                && FragmentNavigator.getTopFragment().getView() != null);
        KwVideoPlayer player = FragmentNavigator.getTopFragment().getView().findViewById(R.id.videoview);
        // This becomes true only after the page has fetched the song's MV address and the player
        // has started it.
        waitFor(player::isPlaying);
    }
}
