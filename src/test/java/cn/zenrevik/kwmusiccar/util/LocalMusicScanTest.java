package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicScanTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** A mounted storage is scanned: its audio files (not other files) join the local songs, grouped by folder. */
    @Test
    public void mountedStorageIsScanned() throws Exception {
        File drive = storage.newFolder("udisk", "Drive");
        Files.write(new File(storage.getRoot(), "udisk/Harbor Lights.mp3").toPath(), new byte[]{1});
        Files.write(new File(drive, "Night Bus.flac").toPath(), new byte[]{1});
        Files.write(new File(drive, "cover.jpg").toPath(), new byte[]{1});
        Robolectric.buildActivity(MainActivity.class).setup();

        String root = new File(storage.getRoot(), "udisk").getPath();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(root))));
        MusicList local = ServiceHub.getListMgr().getList("local.all");
        int before = local.size();
        for (int i = 0; i < 300 && local.size() < before + 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(before + 2, local.size());
        assertNotNull(LocalMusicScanner.getInstance().findList(drive.getPath(), cn.zenrevik.base.bean.ListType.LIST_LOCAL_PATH));
    }
}
