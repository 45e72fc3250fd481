package cn.zenrevik.mod.mediaSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.lanvato.LanvaToClient;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * The media session's "next" (the car's buttons, a headset, a controlling app) goes out as the app's
 * MEDIA_BUTTON broadcast, with the key's name, to the page that plays (the MV player's receiver, for
 * songs the app's KwMediaReceiver). The play state goes out to the car system.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {

    @Test
    public void nextKeyBecomesTheMediaButtonBroadcast() {
        KwMediaSessionService service = Robolectric.buildService(KwMediaSessionService.class).create().get();
        // what the session's callback does with a "next" (onSkipToNext)
        service.handleAction(KeyEvent.KEYCODE_MEDIA_NEXT);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent key = null;
        for (Intent intent : sent) {
            if ("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON".equals(intent.getAction())) {
                key = intent;
            }
        }
        assertEquals("MEDIA_NEXT", key.getStringExtra("EXTRA"));
        assertTrue(key.getBooleanExtra("Hardware_MediaButton", false));
    }

    /** For songs the app's receiver takes the session's "next" to the play controller: the next song of the queue plays. */
    @Test
    public void nextKeyPlaysTheNextSong() {
        LanvaToClient.startApp();
        PlayController.getInstance().playMusicList(Arrays.asList(song(1000, "Quiet River"), song(1001, "Slow Summer")),
                0, PlayFrom.TOUCHSCREEN.getCode());
        LanvaToClient.idle();
        KwMediaSessionService service = Robolectric.buildService(KwMediaSessionService.class).create().get();
        service.handleAction(KeyEvent.KEYCODE_MEDIA_NEXT);
        LanvaToClient.idle();
        assertEquals("Slow Summer", ServiceHub.getPlayerEvents().getCurrentMusic().name);
    }

    /** The play state goes out to the car system's receivers (those holding its permission), not to the app alone. */
    @Test
    public void playStateReachesTheCarSystem() {
        LanvaToClient.startApp();
        PlayController.getInstance().playMusicList(Arrays.asList(song(1000, "Quiet River")), 0, PlayFrom.TOUCHSCREEN.getCode());
        LanvaToClient.idle();
        int states = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (KwCarPlay.ACTION_STATE.equals(intent.getAction())) {
                assertNull(intent.getPackage());
                states++;
            }
        }
        assertTrue(states > 0);
    }

    /** A receiver without the car system's permission hears no play state. */
    @Test
    public void playStateNeedsTheCarSystemsPermission() throws Exception {
        LanvaToClient.startApp();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        List<Intent> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(KwCarPlay.ACTION_STATE), Context.RECEIVER_EXPORTED);
        PlayController.getInstance().playMusicList(Arrays.asList(song(1000, "Quiet River")), 0, PlayFrom.TOUCHSCREEN.getCode());
        LanvaToClient.idle();
        assertTrue(heard.isEmpty());
    }

    /** The car's media browser lists the queue that plays, in its order, and no song of an earlier queue. */
    @Test
    public void carBrowserListsTheQueueThatPlays() {
        LanvaToClient.startApp();
        PlayController.getInstance().replaceAndPlay(Arrays.asList(song(1001, "Slow Summer"), song(1000, "Quiet River")), 0);
        LanvaToClient.idle();
        KwMediaSessionService.getMediaItems(); // the car browses the first queue
        PlayController.getInstance().replaceAndPlay(Arrays.asList(song(1003, "Long Wind"), song(1002, "Last Star")), 0);
        LanvaToClient.idle();

        // what onLoadChildren sends the car's browser
        List<MediaBrowserCompat.MediaItem> items = KwMediaSessionService.getMediaItems();
        assertEquals(2, items.size());
        assertEquals("1003", items.get(0).getMediaId());
        assertEquals("1002", items.get(1).getMediaId());
    }

    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        return music;
    }
}
