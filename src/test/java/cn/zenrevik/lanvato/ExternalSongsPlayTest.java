package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.nowplaying.AutoPlayLoader;
import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

/**
 * Songs another app names by id (a deep link's ids with autoplay) are fetched, get their charge
 * info (MusicVipFillPlayer) and then fill the queue; ids that are no numbers load nothing.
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
}
