package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KuwoHost;
import modmgr.ModuleLocator;
import stubs.server.ContentServer;

/** The lyric manager fetches a song's synced lyrics from the content stand-in; a song with none fails. */
@RunWith(RobolectricTestRunner.class)
public class LyricsDownloadTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    @Test
    public void syncedLyricsOfASong() {
        LyricsMgrImpl lyrics = (LyricsMgrImpl) ModuleLocator.getLyricsMgr();
        lyrics.downloadLyrics(song(1000), false, null);
        waitWhileSearching(lyrics);
        assertEquals(LyricsDefine.LyricsSearchStatus.SUCCESS, lyrics.getSearchStatus());
        assertEquals("Quiet River line 2", lyrics.getLyricsData().getLines().get(1));
        assertEquals(41670, (int) lyrics.getLyricsData().getTimes().get(1));

        lyrics.downloadLyrics(song(999999), false, null);
        waitWhileSearching(lyrics);
        assertEquals(LyricsDefine.LyricsSearchStatus.FAIL, lyrics.getSearchStatus());
    }

    private static Music song(long rid) {
        Music m = new Music();
        m.rid = rid;
        return m;
    }

    private static void waitWhileSearching(LyricsMgrImpl lyrics) {
        long end = System.currentTimeMillis() + 10000;
        while (lyrics.getSearchStatus() == LyricsDefine.LyricsSearchStatus.SEARCHING) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
