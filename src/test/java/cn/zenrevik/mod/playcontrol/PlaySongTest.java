package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.PlayContentService;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;
import event.EventBus;
import event.EventType;
import player.listener.EmptyPlayDelegateListener;
import prefs.PreferenceHelper;
import stubs.server.ContentServer;
import stubs.server.ContentStandIn;

/**
 * A list of songs from the content stand-in plays through MainService's proxy and the play
 * service: it starts, pauses, continues, seeks, goes to the next song; a song the stand-in can't serve fails,
 * and a pay song fails the charge check before play; a music radio plays its songs;
 * a new start resumes the last song.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentStandIn.start(true); // the charge service answers unpaid
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    /**
     * The app's state is process-wide (the services' proxies, the play queue), so playing and the
     * notification's buttons, which NotificationReceiver takes as the manifest registers it, are
     * checked in one run.
     */
    @Test
    public void listPlaysAndTheNotificationButtonsControlIt() {
        PlayControl player = startPlaying();
        assertEquals(1000, player.getCurrentMusic().rid);

        PlayController.getInstance().pause(1);
        waitFor(() -> player.getStatus() == PlayProxy.Status.PAUSE);
        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.AUTO_SDK_AIDL);
        waitFor(() -> player.getStatus() == PlayProxy.Status.PLAYING);
        player.seek(120000);
        waitFor(() -> player.getCurrentPos() >= 120000);

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("kuwo.musichd_car.next").setPackage(app.getPackageName()));
        waitFor(() -> player.getCurrentMusic().rid == 1001 && player.getCurrentPos() >= 1000); // and it goes on playing

        PlayController.getInstance().playNext(1);
        waitFor(() -> player.getCurrentMusic().rid == 999999 && player.getStatus() == PlayProxy.Status.STOP);

        // a pay song: the charge check before play finds no VIP right, so it is not played
        List<PlayDelegate.ErrorCode> errors = new ArrayList<>();
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, new EmptyPlayDelegateListener() {
            @Override
            public void onPlayError(PlayDelegate.ErrorCode code) {
                errors.add(code);
            }
        });
        PlayController.getInstance().playNext(1);
        waitFor(() -> errors.contains(PlayDelegate.ErrorCode.NEED_VIP));
        assertEquals(1011, player.getCurrentMusic().rid);
        assertEquals(PlayProxy.Status.STOP, player.getStatus());
    }

    /** A music radio of the radio tab: its songs (the radio music list) become the radio list, which plays. */
    @Test
    public void musicRadioPlays() {
        PlayControl player = startServices();
        PlayController.getInstance().playOnlineSongAt(5001, "Night Calm", "", PlayFrom.TOUCHSCREEN.getCode());
        waitFor(() -> player.getPlayList() != null && player.getPlayList().getType() == ListType.LIST_RADIO
                && player.getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(player.getPlayList().get(0), player.getCurrentMusic());
    }

    /** A new start takes up the queue where the last run left it: the same song, from its position. */
    @Test
    public void aNewStartResumesTheSong() {
        PlayControl player = startServices();
        PlayController.getInstance().replaceAndPlay(songs(1000, 1001), 1);
        waitFor(() -> player.getStatus() == PlayProxy.Status.PLAYING && player.getCurrentPos() > 0);
        player.seek(90000);
        waitFor(() -> player.getCurrentPos() >= 90000);
        PlayController.getInstance().pause(1);
        waitFor(() -> player.getStatus() == PlayProxy.Status.PAUSE);
        player.stop();

        PlayControl restarted = new PlayControlImpl(); // as the next start makes the queue
        restarted.init();
        assertEquals(1001, restarted.getCurrentMusic().rid);
        restarted.continuePlay();
        waitFor(() -> restarted.getStatus() == PlayProxy.Status.PLAYING && restarted.getCurrentPos() >= 90000);
    }

    /** Starts the app's services as Android does and plays songs 1000, 1001, one the stand-in lacks and a pay song. */
    private static PlayControl startPlaying() {
        PlayControl player = startServices();
        List<Music> songs = songs(1000, 1001, 999999, 1011);
        songs.get(3).setPay(1);
        PlayController.getInstance().replaceAndPlay(songs, 0);
        waitFor(() -> player.getStatus() == PlayProxy.Status.PLAYING && player.getCurrentPos() > 0);
        return player;
    }

    /** Starts the app's services as Android does: the play queue. */
    private static PlayControl startServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Android's part: the play service answers the app's bind; the device reads the songs' audio
        Intent bind = new Intent(app, PlayContentService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(PlayContentService.class).create().get().onBind(bind));
        for (long rid = 1000; rid < 1100; rid++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/audio/song_" + rid + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        MainService.disconnect(); // an earlier app in this test process leaves its connection to the play service
        MainService.startService();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        return ServiceHub.getPlayerEvents();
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
        ContentStandIn.await(done, Duration.ofMillis(50));
    }
}
