package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DownloadDialog;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import navigation.FragmentNavigator;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {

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
        ContentStandIn.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        picker.findViewById(R.id.btn_positive_layout).performClick();
        ContentStandIn.await(() -> MusicListUtils.isDownloaded(song));

        main.findViewById(R.id.fra_item_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MineFragment mine = null;
        for (Fragment f : main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? (MineFragment) f : mine;
        }
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            if (mine.adapter.getItem(i).getType() == 12) {
                mine.onItemClick(mine.adapter, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Slow Summer", ((TextView) rows.getChildAt(0).findViewById(androidx.media.R.id.text)).getText().toString());

        MusicListUtils.downloadMusic(main, song);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(picker, ShadowDialog.getLatestDialog());
    }
}
