package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.ui.nowplaying.AutoPlayLoader;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayProxy;
import navigation.FragmentNavigator;
import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

/**
 * Songs another app names by id (a deep link's ids with autoplay) are fetched, get their charge
 * info (MusicVipFillPlayer) and then fill the queue, playing as songs; ids that are no numbers
 * load nothing. A deep link names them to the now-playing page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalSongsPlayTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(true);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    @Test
    public void namedSongsPlayAfterTheirChargeInfo() throws Exception {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();

        AtomicReference<String> result = new AtomicReference<>();
        AutoPlayLoader.Callback callback = new AutoPlayLoader.Callback() {
            @Override
            public void onSuccess() {
                result.set("success");
            }

            @Override
            public void onEmpty() {
                result.set("empty");
            }

            @Override
            public void onError(String msg) {
                result.set(msg);
            }
        };
        new AutoPlayLoader(callback).load("x,y", true);
        assertEquals("empty", result.get());

        result.set(null);
        new AutoPlayLoader(callback).load("1000,1001", true);
        long end = System.currentTimeMillis() + 10000;
        while ((client.getCurrentMusic() == null || client.getCurrentMusic().rid != 1000) && System.currentTimeMillis() < end) {
            LanvaToClient.idle();
            Thread.sleep(20);
        }
        assertEquals("success", result.get());
        List<Music> queue = client.getPlayList();
        assertEquals(2, queue.size());
        assertEquals("Quiet River", queue.get(0).name);
        assertEquals("Slow Summer", queue.get(1).name);
        assertEquals("Quiet River", client.getCurrentMusic().name);
    }

    /** Songs stay songs once they play: the radio's listener, set when the radio was stopped, does not take their start. */
    @Test
    public void startedSongsStaySongs() throws Exception {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();
        client.getPlayStatus(); // the player asked first, as a page or another app does
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/song_1000.wav"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        new AutoPlayLoader(new AutoPlayLoader.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(String msg) {
            }
        }).load("1000,1001", true);
        ContentStandIn.await(() -> ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING
                && ServiceHub.getPlayerEvents().getCurrentMusic().rid == 1000, Duration.ofMillis(100));
        assertEquals("Quiet River", client.getCurrentMusic().name);
        assertEquals(2, client.getPlayList().size());
    }

    /** The deep link with ids and autoplay, before any song has played, opens the now-playing page, which shows its songs as they play. */
    @Test
    public void deepLinkOnAFreshStartPlaysItsSongs() throws Exception {
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();
        MusicListUtils.clearPlayingList(); // nothing played yet (the other test of this class may have run first)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/song_1002.wav"), new ShadowMediaPlayer.MediaInfo(600000, 0));

        DeeplinkUtils.handleSchemeUri(Uri.parse("kwapp://open?t=3017&ids=1002,1003&autoplay=1"));
        ContentStandIn.await(() -> ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING, Duration.ofMillis(100));
        assertTrue(FragmentNavigator.getTopFragment() instanceof NowPlayingFragment);
        TextView song = FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_song_name);
        assertEquals("Last Star", song.getText().toString());
        List<Music> queue = client.getPlayList();
        assertEquals(2, queue.size());
        assertEquals("Long Wind", queue.get(1).name);
    }
}
