/*
 * Plays a song through KwNativePlayer on ShadowMediaPlayer and checks the order of the listener's
 * events. The song path is registered as a 3000 ms media with no preparation delay, so preparing
 * and starting complete once the main looper is idled. Idling four more seconds of clock time then
 * passes the song's end. A second path, for which ShadowMediaPlayer is told to throw IOException,
 * makes play return false.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.service.remote.kwplayer.KwNativePlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KwNativePlayerTest {

    /** The player opens a song, starts it once prepared, and reports its end; an unknown source is an error. */
    @Test
    public void playsASongToItsEnd() {
        String song = "/sdcard/KuwoMusic/song.mp3";
        // MediaInfo(3000, 0) sets a 3000 ms duration and a 0 preparation delay; getDuration is
        // expected to report the same 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> events = new ArrayList<>();
        KwNativePlayer player = new KwNativePlayer();
        player.setListener(new KwNativePlayer.Listener() {
            public void onPrepared() { events.add("prepared"); }
            public void onStarted() { events.add("started"); }
            public void onBufferingStart() { }
            public void onBufferingEnd() { }
            public void onBufferPercent(int percent) { }
            public void onCompletion() { events.add("completed"); }
            public void onError(int what, int extra) { events.add("error"); }
        });

        // Preparation is posted to the main looper, so isPrepared and isPlaying are checked only
        // after the idle.
        assertTrue(player.play(song, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPrepared());
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());

        // Four seconds is past the 3000 ms end, so the completion posts and the list reads
        // prepared, started, completed, with no error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[prepared, started, completed]", events.toString());
        player.release();

        // The exception is tied to the data source, so play fails at once and returns false
        // without any looper idle.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/nowhere.mp3"), new java.io.IOException("missing"));
        assertFalse(player.play("/nowhere.mp3", 0));
    }
}
