/*
 * Opens the Mine page inside a full MainActivity by clicking its bottom item, then finds
 * MineFragment among the primary navigation fragment's children. Rows are driven by their item
 * type through the fragment's adapter and onItemClick, not by screen position. detailOf scrolls a
 * row into view to read its detail text. The test toggles the cache-while-listening setting and
 * checks both the cache manager's flag and the row's text.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.manager.ServiceHub;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter;
import cn.zenrevik.kwmusixxxxx.R;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private MineFragment openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fra_item_mine).performClick();
        // Two seconds of looper time let the navigation and the page's first layout finish before
        // its fragments are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment home = main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine page");
    }

    /**
     * Clicks the first adapter position whose item has the type, then idles so the click's posted
     * work, such as a dialog, runs before returning.
     */
    private static void tapItem(MineFragment mine, int type) {
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            MineAdapter.MineItem item = mine.adapter.getItem(i);
            if (item.getType() == type) {
                mine.onItemClick(mine.adapter, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no Mine item of type " + type);
    }

    /**
     * The page opens with its rows in sight below the account header; "Cache while listening" reads off until it is
     * turned on after the confirmation, and off with the next tap.
     */
    @Test
    public void cacheWhileListeningToggles() {
        MineFragment mine = openMine();
        RecyclerView rows = mine.getView().findViewById(R.id.rv_content);
        // Position 1 being shown means the header leaves the first rows in sight when the page
        // opens.
        assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.isShown());
        assertEquals("已关闭", detailOf(mine, 11));
        tapItem(mine, 11);
        // Turning the setting on goes through a confirmation; the flag is checked only after its
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(ServiceHub.getCacheMgr().isDownloadWhenListen());
        assertEquals("已打开", detailOf(mine, 11));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapItem(mine, 11);
        // Turning it off involves no dialog: the flag is read straight after the tap's idle.
        assertTrue(!ServiceHub.getCacheMgr().isDownloadWhenListen());
    }

    /** What the Mine row of the type shows beside its name. */
    private static String detailOf(MineFragment mine, int type) {
        RecyclerView rows = mine.getView().findViewById(R.id.rv_content);
        for (int i = 0; i < mine.adapter.getItemCount(); i++) {
            if (mine.adapter.getItem(i).getType() == type) {
                // Scrolled and idled first, because findViewHolderForAdapterPosition returns null
                // for a row that is not laid out.
                rows.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return ((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_detail)).getText().toString();
            }
        }
        throw new AssertionError("no Mine item of type " + type);
    }
}
