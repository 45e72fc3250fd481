/*
 * Downloads songs through the MUSIC group's DownloadManager and checks the result that reaches the
 * delegate's finish callback. The class setup starts ContentStandIn and writes the loopback
 * address under both proxy preference keys, and the class teardown stops it. The helper finish
 * queues one task per rid, waits in ContentStandIn.await until the finish callback has stored its
 * error code and save path, and returns that pair. The test builds App and registers free space
 * for the download directory before it queues the first task.
 */
package cn.zenrevik.unkeep.service.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import prefs.PreferenceHelper;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SongDownloadTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
        // Both proxy keys are written in the class setup, so they are in place before any task is
        // queued.
        PreferenceHelper.putString("", "kwtcp_proxy_server", "127.0.0.1", true);
        PreferenceHelper.putString("", "file_tcp_proxy", "127.0.0.1", true);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    /** A song is fetched from the content stand-in into its download file; an unknown song fails. */
    @Test
    public void songIsDownloadedToStorage() {
        new App(RuntimeEnvironment.getApplication()); // the engine's paths come from App, as KwApp gives them in the app
        // The total, free and available block counts are all 100000. The directory is read from
        // PathUtils.getDir(0) only after App is built on the line above.
        ShadowStatFs.registerStats(PathUtils.getDir(0), 100000, 100000, 100000); // a storage with free space
        // Index 0 holds the finish callback's err and index 1 its savePath. Rid 1000 is expected
        // to end with error code 0 and a non-empty file at the reported path.
        Object[] done = finish(1000).get();
        assertEquals(0, done[0]);
        assertTrue(new File((String) done[1]).length() > 0);
        // Rid 999999 is expected to fail; only the error code is checked, and any code other than
        // 0 passes.
        assertTrue(!Integer.valueOf(0).equals(finish(999999).get()[0]));
    }

    /**
     * Builds a Music with the given rid and a fixed name, queues it as a SONG at HIGHQUALITY, and
     * waits for its finish callback. Only DownloadDelegate_Finish records anything; the start,
     * progress, result and anti-stealing callbacks are left empty.
     */
    private static AtomicReference<Object[]> finish(long rid) {
        Music music = new Music();
        music.rid = rid;
        music.name = "Quiet River";
        AtomicReference<Object[]> result = new AtomicReference<>();
        DownloadManager.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, DownloadProxy.DownType.SONG,
                MusicQuality.HIGHQUALITY, new AIDLDownloadDelegate.Stub() {
                    public void DownloadDelegate_NotifyResult(int id, ErrorExtraInfo r) { }
                    public void DownloadDelegate_Start(int id, int len, String type, String savePath, int q, int retry,
                                                       int d, int src, long cur, long total) { }
                    public void DownloadDelegate_Progress(int id, int cur, int speed, int retry, float percent) { }
                    public void DownloadDelegate_Finish(int id, int len, int err, String savePath, int retry, ErrorExtraInfo r) {
                        // Storing one array hands err and savePath to the test thread together,
                        // and that thread polls for a non-null result.
                        result.set(new Object[]{err, savePath});
                    }
                    public void AntiStealing_InvalidSid(int retry, int err) { }
                }, null);
        // Blocks until the finish callback has fired, so the caller never reads an unset result.
        ContentStandIn.await(() -> result.get() != null);
        return result;
    }
}
