package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.list.request.LyricPagedRequest;

import cn.zenrevik.base.bean.Music;
import modmgr.ModuleLocator;
import stubs.server.ContentStandIn;

/** The lyric manager fetches a song's synced lyrics from the content stand-in; a song with none has none. */
@RunWith(RobolectricTestRunner.class)
public class LyricsDownloadTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    @Test
    public void syncedLyricsOfASong() {
        LyricsMgrImpl lyrics = (LyricsMgrImpl) ModuleLocator.getLyricsMgr();
        lyrics.downloadLyrics(song(1000), false, null);
        // The download runs off the test thread, so the status is polled until it is no longer
        // SEARCHING.
        ContentStandIn.await(() -> lyrics.getSearchStatus() != LyricsDefine.LyricsSearchStatus.SEARCHING);
        assertEquals(LyricsDefine.LyricsSearchStatus.SUCCESS, lyrics.getSearchStatus());
        assertEquals("Quiet River line 2", lyrics.getLyricsData().getLines().get(1));
        // Times are kept in milliseconds; the second line starts at 41670.
        assertEquals(41670, (int) lyrics.getLyricsData().getTimes().get(1));

        lyrics.downloadLyrics(song(999999), false, null);
        ContentStandIn.await(() -> lyrics.getSearchStatus() != LyricsDefine.LyricsSearchStatus.SEARCHING);
        // No lyrics is not a failure status: the manager goes back to INITIALIZATION.
        assertEquals(LyricsDefine.LyricsSearchStatus.INITIALIZATION, lyrics.getSearchStatus());
    }

    @Test
    public void wordsOfALineSungTwiceKeepTheirPlaces() {
        // Two timestamps before one text make the parser yield the line twice; the cast gives
        // access to its per-line word layouts.
        AuthFetcher lyrics = (AuthFetcher) new VerbatimLyricsParser()
                .parse("[00:10.00][01:10.00]<0,0>ab<300,100>cd\n");
        // Checked for every copy, so repeating the line must not shift its words: the first word's
        // maxWidth and the second's minWidth both stay 2.
        for (List<LyricsDefine.LyricsLayout> words : lyrics.getWordsPerLine()) {
            assertEquals(2, (int) words.get(0).maxWidth);
            assertEquals(2, (int) words.get(1).minWidth);
        }
    }

    /** A paged lyric request names its song in the lyric request it builds. */
    @Test
    public void pagedLyricRequestNamesItsSong() {
        LyricPagedRequest paged = new LyricPagedRequest();
        paged.setSongId(1000);
        // The built lyric request carries the song id set on the paged one.
        assertEquals(1000, paged.createLyricRequest().getSongId());
    }

    /**
     * Only the rid is set, which is all the download needs to name the song.
     */
    private static Music song(long rid) {
        Music m = new Music();
        m.rid = rid;
        return m;
    }
}
