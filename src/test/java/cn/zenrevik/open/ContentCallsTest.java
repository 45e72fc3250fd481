/*
 * Calls each content family through the open API facades against ContentStandIn, which is started
 * once for the class with both proxy preferences pointed at this machine. Every call is
 * asynchronous. await starts a call with a callback that stores the result, then waits until that
 * result is non-null; api adapts a ResultCallback to it. Counts and names asserted come from the
 * server's data, and most families also check how an unknown id or bad input is refused.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import app.http.HttpRequestTask;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import event.EventBus;
import events.EventKeys;
import listener.LyricDownloadListener;
import lyricsapi.TaskFactory;
import cn.zenrevik.mod.lyric.LyricsData;
import cn.zenrevik.mod.lyric.LyricsDefine;
import params.ChapterListParams;
import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Each call family through the open API facades against the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCallsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
        // Both proxy preferences point at this machine so the app's TCP traffic reaches the local
        // server.
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    /** Starts the call and runs the main looper until its callback has answered. */
    private static <T> T await(Consumer<Consumer<T>> call) {
        // An AtomicReference holds the result because the callback may run on another thread. A
        // callback that delivers null cannot end this wait.
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result::set);
        ContentStandIn.await(() -> result.get() != null);
        return result.get();
    }

    private static <T> ApiResult<T> api(Consumer<ResultCallback<T>> call) {
        // The done::accept method reference turns a ResultCallback into the Consumer that await
        // expects, so both helpers share one wait.
        return await(done -> call.accept(done::accept));
    }

    /**
     * A task that skips its request has ended: the timeout watchdog, which delivers its error to
     * a running task only, brings it none later.
     */
    @Test
    public void skippedRequestEndsWithoutATimeout() {
        // The overrides give the task a 100 ms timeout and no URL, and set isSkipRequest to true,
        // so run skips the request.
        HttpRequestTask<Object> task = new HttpRequestTask<Object>() {
            @Override protected int getTimeout() { return 100; }
            @Override protected String getUrl() { return null; }
            @Override protected boolean isSkipRequest() { return true; }
            @Override protected ApiResult<Object> parseResponse(byte[] buffer) { return null; }
            @Override protected void onDeliver(ApiResult<Object> result) { }
        };
        task.run();
        // The check comes right after run, with no waiting, so the task must have ended
        // synchronously.
        assertFalse(task.isRunning());
    }

    @Test
    public void searchFindsEveryWordAndRefusesAnEmptyKeyword() {
        // The search asks for 2 results. The total of 5 counts every match, while the list holds
        // only 2; each must contain the word in its lowercased name, artist or album.
        ApiResult<KwList<Music>> found = api(cb -> KwApiV2.searchMusic("river", null, null, 0, 2, cb));
        assertTrue(found.isSuccess());
        assertEquals(5, found.getData().getTotal());
        assertEquals(2, found.getData().getList().size());
        for (Music m : found.getData().getList()) {
            assertTrue((m.name + m.artist + m.album).toLowerCase().contains("river"));
        }
        // A blank keyword is refused with code 3003 and the message "empty keyword".
        ApiResult<KwList<Music>> empty = api(cb -> KwApiV2.searchMusic(" ", null, null, 0, 2, cb));
        assertEquals(3003, empty.getCode());
        assertEquals("empty keyword", empty.getMessage());
    }

    @Test
    public void songListInfoAndSongsByIdPageThrough() {
        ApiResult<SongListInfo> info = api(cb -> KwApiV2.fetchSongListMoreInfo(3000, cb));
        assertEquals("Quiet Rain Mix", info.getData().getName());
        // With 8 songs in the list, page 1 of size 5 holds the 3 songs left after the first 5.
        ApiResult<KwList<Music>> page = api(cb -> KwApiV2.fetchMusicBySongListId(3000, 1, 5,
                FetchSongLitMusicType.NotFilter, cb));
        assertEquals(8, page.getData().getTotal());
        assertEquals(3, page.getData().getList().size());
        // An unknown list id gives a non-zero code. The explicit callback type lets the compiler
        // infer T.
        assertNotEquals(0, api((ResultCallback<SongListInfo> cb) -> KwApiV2.fetchSongListMoreInfo(999, cb)).getCode());
    }

    @Test
    public void chartsComeInGroupsAndGiveTheirSongs() {
        ApiResult<List<BillboardInfoV2>> groups = api(cb -> KwApiV2.fetchAllBandList(0, 10, cb));
        assertEquals(2, groups.getData().size());
        BillboardInfo chart = groups.getData().get(0).getBillboardList().get(0);
        // The first chart of the first group is passed back whole to fetch its songs: 10 in total,
        // 3 returned.
        ApiResult<KwList<Music>> songs = api(cb -> KwApiV2.fetchBillbroadMusic(chart, 0, 3, cb));
        assertEquals(10, songs.getData().getTotal());
        assertEquals(3, songs.getData().getList().size());
    }

    @Test
    public void albumSongsBelongToTheAlbum() {
        AlbumInfo album = api((ResultCallback<AlbumInfo> cb) -> KwApiV2.fetchMoreAlbumInfoNew(201, cb)).getData();
        assertEquals("Long Night", album.getName());
        // The fetched album object, not a bare id, drives the song lookup, and every song must
        // name that album.
        ApiResult<KwList<Music>> songs = api(cb -> KwApiV2.fetchAlbumMusic(album, 0, 10, cb));
        assertEquals(3, songs.getData().getList().size());
        for (Music m : songs.getData().getList()) {
            assertEquals("Long Night", m.album);
        }
    }

    @Test
    public void artistInfoAndHotSongs() {
        ArtistInfo artist = api((ResultCallback<ArtistInfo> cb) -> KwApiV2.fetchArtistMoreInfo(101, cb)).getData();
        assertEquals("Zhou Ming", artist.getName());
        // Asks for 6 hot songs; all 6 returned must name the artist.
        List<Music> songs = api((ResultCallback<KwList<Music>> cb) -> KwApiV2.fetchArtistMusic(artist,
                SortArtistAlbumType.Hot, 0, 6, cb)).getData().getList();
        assertEquals(6, songs.size());
        for (Music m : songs) {
            assertEquals("Zhou Ming", m.artist);
        }
    }

    @Test
    public void radiosArePaged() {
        List<RadioInfo> radios = api((ResultCallback<List<RadioInfo>> cb) -> KwApiV2.fetchZoneAudioRadio(1, 3, cb)).getData();
        assertEquals(1, radios.size());
        assertEquals("Western Hits", radios.get(0).getName());
    }

    @Test
    public void audiobookAndItsChapters() {
        // ChangTingApi's callbacks take an error and a value, and each await keeps only the part
        // that step checks.
        BookBean book = await(done -> ChangTingApi.getBookById(7001, (ApiError e, BookBean b) -> done.accept(b)));
        assertEquals("Paper Lanterns", book.mName);
        ChapterListParams params = new ChapterListParams();
        params.setBookId(book.mBookId);
        // Offset 2 with page size 2 starts at the third chapter, so the first returned is chapter
        // 3, while the total still counts all 6.
        params.setOffset(2);
        params.setPageSize(2);
        ChapterListInfo chapters = await(done -> ChangTingApi.getChapterList(params, (e, c) -> done.accept(c)));
        assertEquals(6, chapters.getTotal());
        assertEquals("Paper Lanterns chapter 3", chapters.getChapterBeans().get(0).mName);
        ApiError unknown = await(done -> ChangTingApi.getBookById(1, (e, b) -> done.accept(e)));
        assertEquals(3003, unknown.code);
    }

    @Test
    public void mvsOfAnArtistAndTheirPlayUrl() {
        List<Video> mvs = await(done -> VideoApi.fetchVideos(101, (code, msg, list) -> done.accept(list)));
        assertEquals(1, mvs.size());
        assertEquals("Zhou Ming", mvs.get(0).getArtist());
        // The URL must end in the video's own id, for example /audio/mv_5.wav for id 5.
        assertTrue(mvs.get(0).getUrl().endsWith("/audio/mv_" + mvs.get(0).getVideoId() + ".wav"));
        String qualities = await(done -> VideoApi.fetchVideoPlayUrl(mvs.get(0).getVideoId(), (code, msg, q) -> done.accept(q)));
        assertEquals("MP4|MP4UL|MP4BD", qualities);
        // An unknown video id is reported through the callback's code, 404.
        int unknown = await(done -> VideoApi.fetchVideoPlayUrl(1, (code, msg, u) -> done.accept(code)));
        assertEquals(404, unknown);
    }

    @Test
    public void lyricsOfASongAndNoneForAnUnknownOne() {
        AtomicReference<LyricsData> lyrics = new AtomicReference<>();
        AtomicReference<LyricsDefine.DownloadStatus> last = new AtomicReference<>();
        // Lyrics arrive only through the event bus, so the listener records the last status and
        // the LRC data.
        EventBus.getInstance().attach(EventKeys.LYRICS, new LyricDownloadListener() {
            @Override
            public void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, LyricsData lrc, LyricsData krc, boolean cached) {
                last.set(status);
                lyrics.set(lrc);
            }

            @Override
            public void onLyricDownloadFailed(LyricsDefine.DownloadStatus status, String message) {
                last.set(status);
            }
        });
        Music song = new Music();
        song.rid = 1002;
        // The task runs directly on the test thread. The wait then loops until the listener sees
        // SUCCESS, and index 1 is the second lyric line.
        TaskFactory.INSTANCE.createLyricsTask(song, false, null).run();
        ContentStandIn.await(() -> last.get() == LyricsDefine.DownloadStatus.SUCCESS);
        assertEquals("Last Star line 2", lyrics.get().getLines().get(1));
        // The same Music object, given an unknown rid, must end with status NONE.
        song.rid = 1;
        TaskFactory.INSTANCE.createLyricsTask(song, false, null).run();
        ContentStandIn.await(() -> last.get() == LyricsDefine.DownloadStatus.NONE);
    }
}
