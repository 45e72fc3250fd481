package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayContentService;
import prefs.PreferenceHelper;
import stubs.server.ContentServer;

/**
 * A list of songs from the content stand-in plays through MainService's proxy and the play
 * service: it starts, pauses, continues, goes to the next song; a song the stand-in can't serve fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    @Test
    public void listPlaysPausesContinuesAndGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Android's part: the play service answers the app's bind; the device reads the songs' audio
        Intent bind = new Intent(app, PlayContentService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(PlayContentService.class).create().get().onBind(bind));
        for (long rid : new long[]{1000, 1001}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/audio/song_" + rid + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        MainService.startService();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        PlayController.getInstance().replaceAndPlay(songs(1000, 1001, 999999), 0);
        waitFor(() -> state.getStatus() == PlayerState.Status.PLAYING && state.getProgress() > 0);
        assertEquals(1000, ServiceHub.getPlayerEvents().getCurrentMusic().rid);

        PlayController.getInstance().pauseByUser();
        waitFor(() -> state.getStatus() == PlayerState.Status.PAUSE);
        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.AUTO_SDK_AIDL);
        waitFor(() -> state.getStatus() == PlayerState.Status.PLAYING);

        PlayController.getInstance().playNext(1);
        waitFor(() -> ServiceHub.getPlayerEvents().getCurrentMusic().rid == 1001 && state.getStatus() == PlayerState.Status.PLAYING);

        PlayController.getInstance().playNext(1);
        waitFor(() -> state.getStatus() == PlayerState.Status.FAILED);
    }

    private static List<Music> songs(long... rids) {
        List<Music> list = new ArrayList<>();
        for (long rid : rids) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song " + rid;
            list.add(m);
        }
        return list;
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
