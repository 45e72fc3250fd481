/*
 * Checks how local music is found and kept up to date. Real files are written into a JUnit
 * temporary folder, and the app is told about them by a media-mounted broadcast or by a storage
 * volume it scans. The tests then watch the local.all list, LocalMusicScanner's folder lists and
 * the local pages built through FragmentNavigator. One test goes through playback and the 最近播放
 * list. Another adds a disk list to the scanner directly and drives the folder page by inserting
 * and removing songs in local.all.
 */
package cn.zenrevik.kwmusiccar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.PathListFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayProxy;
import navigation.BundleUtils;
import navigation.FragmentNavigator;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicScanTest extends MainPageTestBase {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so files written in one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** A mounted storage is scanned: its audio files (not other files) join the local songs, grouped by folder. */
    @Test
    public void mountedStorageIsScanned() throws Exception {
        File drive = storage.newFolder("udisk", "Drive");
        // Two audio files, one at the drive root and one in its Drive folder, plus a jpg, give an
        // expected growth of exactly two songs.
        Files.write(new File(storage.getRoot(), "udisk/Harbor Lights.mp3").toPath(), new byte[]{1});
        Files.write(new File(drive, "Night Bus.flac").toPath(), new byte[]{1});
        Files.write(new File(drive, "cover.jpg").toPath(), new byte[]{1});

        String root = new File(storage.getRoot(), "udisk").getPath();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(root))));
        // The list's size is read before the broadcast, so the check does not depend on songs
        // other tests or the app may already have added.
        MusicList local = ServiceHub.getListMgr().getMusicListByName("local.all");
        int before = local.size();
        // The loop polls for at most 300 rounds, about 18 seconds in all. It idles the main looper
        // for queued work and sleeps briefly so a background scanning thread can progress.
        for (int i = 0; i < 300 && local.size() < before + 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(before + 2, local.size());
        // Songs are grouped by folder, so the Drive subfolder must have a local path list of its
        // own.
        assertNotNull(LocalMusicScanner.getInstance().findList(drive.getPath(), cn.zenrevik.base.bean.ListType.LIST_LOCAL_PATH));
    }

    /**
     * Untagged files ("artist - title") of a USB drive play from the local page and show their artist, also on its artists
     * tab; both songs played are in 最近播放 (local songs have no id, their files tell them apart).
     */
    @Test
    public void localSongsPlayWithTheirArtist() throws Exception {
        // The file names follow the pattern artist - title, and the assertions below rely on the
        // name and artist being split from them.
        File usb = folderWith("Lena Hart - Harbor Lights.wav", "Milo Grey - Night Bus.wav");
        Application app = RuntimeEnvironment.getApplication();
        for (File song : usb.listFiles()) {
            // Each file is registered with ShadowMediaPlayer with a 30 second duration, so the
            // shadow player can prepare and play files that are only one byte long.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        startPlayServices();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));  // the drive is plugged in
        View page = openLocalPage();
        waitFor(() -> shownText(page.findViewById(R.id.recycle_view), "Harbor Lights") != null);
        assertNotNull(shownText(page.findViewById(R.id.recycle_view), "Lena Hart"));

        tap(shownText(page.findViewById(R.id.recycle_view), "Harbor Lights"));
        // Playback starts asynchronously after the tap, so the current song is only read once the
        // status is PLAYING.
        waitFor(() -> ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING);
        Music playing = ServiceHub.getPlayerEvents().getCurrentMusic();
        assertEquals("Harbor Lights", playing.name);
        assertEquals("Lena Hart", playing.artist);
        tap(shownText(page.findViewById(R.id.recycle_view), "Night Bus"));
        waitFor(() -> "Night Bus".equals(ServiceHub.getPlayerEvents().getCurrentMusic().name));
        MusicList recent = ServiceHub.getListMgr().getMusicListByName("最近播放");
        // A size of two shows that two local songs without an id were still kept as separate
        // entries.
        waitFor(() -> recent.size() == 2);
        // The song played last is expected at index 0 of the recent list.
        assertEquals("Night Bus", recent.getMusic(0).name);
        tap(shownText(page, "歌手"));  // the artists tab
        waitFor(() -> shownText(page.findViewById(R.id.recycle), "Milo Grey") != null);
    }

    /** A local song deleted by its row's 删除 on the local page, confirmed, leaves the local list and the page. */
    @Test
    public void deletedLocalSongLeavesThePage() throws Exception {
        Music pier = new Music();
        pier.name = "Quiet Pier";
        // The file really exists in the temporary folder, so the delete path has a file to remove.
        pier.filePath = new File(folderWith("Quiet Pier.wav"), "Quiet Pier.wav").getPath();
        ServiceHub.getListMgr().insertMusics("local.all", Collections.singletonList(pier));
        View page = openLocalPage();
        waitFor(() -> shownText(page.findViewById(R.id.recycle_view), "Quiet Pier") != null);
        View row = shownText(page.findViewById(R.id.recycle_view), "Quiet Pier");
        // The climb stops at the RecyclerView's direct child, which is the whole row. The delete
        // button is then looked up within this row only.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_download).performClick();
        // The confirmation dialog is the latest one shown, and its positive button confirms the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        MusicList local = ServiceHub.getListMgr().getMusicListByName("local.all");
        // The list is checked first and then the page, since the page is expected to follow the
        // list change.
        waitFor(() -> local.indexOf(pier) < 0);
        waitFor(() -> shownText(page.findViewById(R.id.recycle_view), "Quiet Pier") == null);
    }

    /** The local page's rescan reads the storage again: a USB drive's file put there after the start is listed. */
    @Test
    public void rescanFindsAFileAddedAfterStart() throws Exception {
        File usb = folderWith("Ada Moss - Late Train.wav");
        Application app = RuntimeEnvironment.getApplication();
        // A mounted storage volume is registered instead of sending a broadcast, so the file is
        // found only through the rescan button.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB", UserHandle.SYSTEM, "mounted").build());
        StorageUtils.scanned = false;  // the volumes as the device lists them now
        View page = openLocalPage();
        page.findViewById(R.id.img_scan).performClick();
        waitFor(() -> shownText(page.findViewById(R.id.recycle_view), "Late Train") != null);
    }

    /** A rescan with the artists tab open lists the artist of a file added to the USB drive, without reopening the page. */
    @Test
    public void rescanListsANewArtist() throws Exception {
        File usb = folderWith("Ada Moss - Late Train.wav");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", usb, "USB", UserHandle.SYSTEM, "mounted").build());
        // The rescan must read the storage again at this point, not a volume list kept from
        // earlier.
        StorageUtils.scanned = false;
        View page = openLocalPage();
        page.findViewById(R.id.img_scan).performClick();
        tap(shownText(page, "歌手"));
        waitFor(() -> shownText(page.findViewById(R.id.recycle), "Ada Moss") != null);
        // This file is written after the first scan has listed Ada Moss. Only the second rescan
        // below can find it.
        Files.write(new File(usb, "Late Artist - Late Tune.wav").toPath(), new byte[]{1});
        page.findViewById(R.id.img_scan).performClick();
        waitFor(() -> shownText(page.findViewById(R.id.recycle), "Late Artist") != null);
    }

    /** A drive's folder page follows its songs: the last one gone, its row goes under 没有数据; one back, the row is listed again and 没有数据 goes. */
    @Test
    public void drivePageFollowsItsFolders() throws Exception {
        // The disk list is built and added to the scanner by hand, so no real storage is needed
        // for this folder page.
        MusicListMem drive = new MusicListMem(ListType.LIST_LOCAL_DISK);
        drive.setPath("/mnt/udisk9");
        drive.setTitle("udisk9");
        LocalMusicScanner.getInstance().getDiskLists().add(drive);
        Music song = new Music();
        song.name = "Far Bay";
        song.filePath = "/mnt/udisk9/Bay/Far Bay.wav";
        ServiceHub.getListMgr().insertMusics("local.all", Collections.singletonList(song));
        // Inserting a song under /mnt/udisk9/Bay is expected to make the scanner create a path
        // list for that folder.
        waitFor(() -> LocalMusicScanner.getInstance().findList("/mnt/udisk9/Bay", ListType.LIST_LOCAL_PATH) != null);
        // The page is opened on the disk's path, and the assertions expect one row for its one
        // folder.
        FragmentNavigator.navigate(PathListFragment.class, BundleUtils.create().put("type", 18)
                .put("title", "udisk9").put("path", "/mnt/udisk9").build());
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof PathListFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        RecyclerView rows = page.findViewById(R.id.recycle_view);
        // Rows are loaded asynchronously after navigation, so the count is polled instead of read
        // once.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        ServiceHub.getListMgr().removeMusics("local.all", Collections.singletonList(song));
        waitFor(() -> LocalMusicScanner.getInstance().findList("/mnt/udisk9/Bay", ListType.LIST_LOCAL_PATH) == null);
        ServiceHub.getListMgr().insertMusics("local.all", Collections.emptyList());  // a later change notice
        waitFor(() -> shownText(page, "没有数据") != null);
        // The empty text alone would not prove the rows are gone, so the adapter's count is
        // checked as well.
        assertEquals(0, rows.getAdapter().getItemCount());

        // Putting the song back should make the Bay folder list reappear. After the next change
        // notice the page shows one row and no empty text.
        ServiceHub.getListMgr().insertMusics("local.all", Collections.singletonList(song));
        waitFor(() -> LocalMusicScanner.getInstance().findList("/mnt/udisk9/Bay", ListType.LIST_LOCAL_PATH) != null);
        ServiceHub.getListMgr().insertMusics("local.all", Collections.emptyList());
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(null, shownText(page, "没有数据"));
    }

    /**
     * TemporaryFolder.newFolder fails when a folder with that name already exists, so this helper
     * can be called only once per test. Every file it writes holds a single byte.
     */
    private File folderWith(String... names) throws Exception {
        File usb = storage.newFolder("usb");
        for (String name : names) {
            Files.write(new File(usb, name).toPath(), new byte[]{1});
        }
        // The storage write permission is granted after the files are written and before any scan
        // the test starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        return usb;
    }

    /** Mine's local music page. */
    private static View openLocalPage() {
        // No arguments are passed when navigating. The helper waits until the local home fragment
        // is on top before returning its view, so lookups on it do not run against the previous
        // page.
        FragmentNavigator.navigate(LocalHomeFragment.class, null);
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof LocalHomeFragment);
        return FragmentNavigator.getTopFragment().getView();
    }
}
