package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadQualityDialog;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import navigation.FragmentNavigator;
import skin.SkinManager;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {

    /** A new app as a new process has it: no receiver left from an earlier test's app. */
    @Before
    public void newApp() {
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ClickUtils.class, "LAST")).clear();
    }

    @BeforeClass
    public static void startServers() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        AccountStandIn.stop();
    }

    /** A song downloaded at the quality picked in the dialog is listed as done on Mine's download page; a second download is refused. */
    @Test
    public void pickedQualityDownloadsToDonePage() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100000, 100000, 100000); // a storage with room
        Music song = new Music();
        song.rid = 1001;
        song.name = "Slow Summer";
        MusicListUtils.downloadMusic(main, song);
        ContentStandIn.await(() -> lastShown(DownloadDialog.class) != null);
        Dialog picker = lastShown(DownloadDialog.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        TextView confirm = picker.findViewById(R.id.btn_positive);  // the confirm is seen: a word, a size
        assertEquals("下载", confirm.getText().toString());
        assertTrue(confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0);
        tap(confirm);
        ContentStandIn.await(() -> MusicListUtils.isDownloaded(song));

        assertNotNull(rowOf(openDownloads(main), "Slow Summer"));

        MusicListUtils.downloadMusic(main, song);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(picker, lastShown(DownloadDialog.class));
    }

    /** A downloaded song deleted on the downloads page leaves its list, and the page. */
    @Test
    public void deletedDownloadLeavesTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Music song = new Music();
        song.rid = 1002;
        song.name = "Last Star";
        ServiceHub.getListMgr().insertMusics("download.finish", Collections.singletonList(song));
        RecyclerView rows = openDownloads(main);
        rowOf(rows, "Last Star").findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, rowOf(rows, "Last Star"));
        assertFalse(MusicListUtils.isDownloaded(song));
    }

    /** A downloaded song deleted with its row's 删除 leaves no file in the download folder and leaves the local songs (本地音乐); another download stays there. */
    @Test
    public void deletedDownloadLeavesNoFileNorLocalSong() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100000, 100000, 100000);
        Music star = new Music();
        star.rid = 1002;
        star.name = "Last Star";
        Music song = new Music();
        song.rid = 1003;
        song.name = "Long Wind";
        download(main, star);
        download(main, song);
        MusicList done = ServiceHub.getListMgr().getMusicListByName("download.finish");
        File file = new File(done.getMusic(done.indexOfRid(1003)).filePath);
        assertTrue(file.isFile());
        rowOf(openDownloads(main), "Long Wind").findViewById(R.id.iv_delete).performClick();
        ContentStandIn.await(() -> !file.exists());
        MusicList local = ServiceHub.getListMgr().getMusicListByName("local.all");
        assertTrue(local.indexOfRid(1003) < 0 && local.indexOfRid(1002) >= 0);
    }

    /** A done row shows its name and its delete on one line, over the skin's background of the page. */
    @Test
    public void doneRowsAreOneLineOverTheSkinBackground() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Music river = new Music();
        river.rid = 1000;
        river.name = "Quiet River";
        ServiceHub.getListMgr().insertMusics("download.finish", Collections.singletonList(river));
        RecyclerView rows = openDownloads(main);
        View row = rowOf(rows, "Quiet River");
        View name = row.findViewById(androidx.media.R.id.text);
        View delete = row.findViewById(R.id.iv_delete);
        assertTrue(delete.isShown() && delete.getWidth() > 0 && delete.getTop() < name.getBottom() && name.getTop() < delete.getBottom());
        SkinManager skin = SkinManager.getInstance();
        assertEquals(skin.getSkinColor(skin.isDeepMode() ? R.color.deep_background : R.color.main_background_color),
                ((ColorDrawable) FragmentNavigator.getTopFragment().getView().getBackground()).getColor());
    }

    private static View rowOf(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(androidx.media.R.id.text)).getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The download-quality entry of Mine (type 6) sets the quality that the next download's dialog picks, and it is downloaded. */
    @Test
    public void mineQualityIsTheNextDownloads() {
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000061");  // a signed-in user's download dialog picks the stored quality
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100000, 100000, 100000);
        tapMine(main, 6);
        Dialog qualities = lastShown(DownloadQualityDialog.class);
        RecyclerView rows = qualities.findViewById(R.id.rv_content);
        rows.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();  // the fifth choice: lossless

        Music song = new Music();
        song.rid = 1004;
        song.name = "Bright Snow";
        download(main, song);
        MusicList done = ServiceHub.getListMgr().getMusicListByName("download.finish");
        assertEquals(MusicQuality.LOSSLESS, done.getMusic(done.indexOfRid(1004)).downQuality);
    }

    /** The last dialog of the type shown (the home page's popup ad may come after it), or null. */
    private static Dialog lastShown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) ? d : found;
        }
        return found;
    }

    /** Downloads the song as a user does: the download dialog's confirm, then waits until it is done. */
    private static void download(MainActivity main, Music song) {
        MusicListUtils.downloadMusic(main, song);
        ContentStandIn.await(() -> lastShown(DownloadDialog.class) != null && lastShown(DownloadDialog.class).isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        lastShown(DownloadDialog.class).findViewById(R.id.btn_positive_layout).performClick();
        ContentStandIn.await(() -> MusicListUtils.isDownloaded(song));
    }

    /** Mine's downloads page (type 12): its list of downloaded songs. */
    private static RecyclerView openDownloads(MainActivity main) {
        tapMine(main, 12);
        return FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
    }

    private static void tapMine(MainActivity main, int type) {
        main.findViewById(R.id.fra_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MineFragment mine = null;
        for (Fragment f : main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? (MineFragment) f : mine;
        }
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            if (mine.adapter.getItem(i).getType() == type) {
                mine.onItemClick(mine.adapter, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps as a finger does: the nearest view that listens for clicks. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
