/*
 * Runs the batch-operation page inside a full MainActivity, with lists held by ServiceHub's list
 * manager, opened through FragmentNavigator with type arguments in a Bundle. Each test seeds songs
 * into a named list, navigates, then drains the main looper with settle so posted work and dialogs
 * appear. It then clicks through select-all, add or delete and their confirmation dialogs.
 * Persistence is checked by releasing and re-initialising the list manager and reading the lists
 * back. The @Before step clears a static context in WeakNetTipsUtils so each test's activity
 * starts without one left by an earlier test.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MusicListState;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import navigation.FragmentNavigator;
import recycler.BaseAdapter;

@RunWith(RobolectricTestRunner.class)
public class BatchOperationFragmentTest {

    /** A new app as a new process has it: no receiver left from an earlier test's app. */
    @Before
    public void newApp() {
        // The static field outlives a test in the same JVM, so it is reset before each test builds
        // its activity.
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null);
    }

    /**
     * Builds a bare song with only rid, name and artist set; distinct rids let indexOfRid pick out
     * the intended song later.
     */
    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        m.artist = "Aria";
        return m;
    }

    /**
     * Advances the main looper's clock by 500 ms, running every delayed post due in that window,
     * such as a page load or a dialog shown after a click.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The row of a list (a RecyclerView child) that shows the text, or the view itself elsewhere. */
    static View rowOf(View root, String text) {
        // Depth-first search where a TextView whose text equals the string matches itself. When
        // the match lies inside a RecyclerView child, that child is returned in place of the
        // nested view, so the caller gets the clickable row; outer levels pass that result up
        // unchanged. Only attached children are searched, so a row scrolled out of view gives
        // null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return root instanceof RecyclerView ? ((ViewGroup) root).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /** Recent songs, all selected, go to a playlist of the user's and then out of the recent list, for good. */
    @Test
    public void selectAllAddToPlaylistThenDelete() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceHub.getListMgr().insertMusics("最近播放", Arrays.asList(song(7101, "Night Drive"), song(7102, "Coast Road")));
        ServiceHub.getListMgr().addMusicList(new MusicListInner(ListType.LIST_USER_CREATE, "Road Trip"));
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putInt("pos", -1);
        FragmentNavigator.navigate(BatchOperationFragment.class, args);
        settle();
        View page = FragmentNavigator.getTopFragment().getView();

        TextView count = page.findViewById(R.id.selectPercent);
        // n is read back from the list manager instead of assuming the two inserted songs are the
        // list's only ones.
        int n = ServiceHub.getListMgr().getMusicListByName("最近播放").size();
        assertEquals("已选" + n + "/" + n + "首歌曲", count.getText().toString()); // the page opens with all selected
        // With everything selected, the first tap clears the selection (0 of n); the second tap
        // selects all again before adding.
        page.findViewById(R.id.tvSelectAll).performClick();
        assertEquals("已选0/" + n + "首歌曲", count.getText().toString());
        page.findViewById(R.id.tvSelectAll).performClick();
        page.findViewById(R.id.btn_add).performClick();
        settle();
        Dialog lists = ShadowDialog.getLatestDialog();
        RecyclerView rows = lists.findViewById(R.id.rv_content);
        View box = (View) rows.getParent(), ok = lists.findViewById(R.id.btn_positive_layout);
        assertEquals(box.getHeight() - box.getPaddingBottom(), ok.getBottom()); // 确定 closes the box, no empty space under it
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the newest list is last
        settle();
        // rowOf sees attached rows only, which is why the picker was scrolled to its end and
        // settled first; a missing row makes this line throw a NullPointerException.
        rowOf(rows, "Road Trip").performClick();
        lists.findViewById(R.id.btn_positive).performClick();
        // Every selected recent song went into the playlist, so its size equals n.
        assertEquals(n, ServiceHub.getListMgr().getMusicListByName("Road Trip").size());

        page.findViewById(R.id.tvSelectAll).performClick(); // adding cleared the selection
        page.findViewById(R.id.btn_delete).performClick();
        // The deletion happens only after the confirmation dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        settle();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycle_view)).getAdapter().getItemCount()); // the rows left the page
        // Release then init reloads the lists, so the asserts below check what persisted, not just
        // the in-memory lists.
        ServiceHub.getListMgr().release();
        ServiceHub.getListMgr().init();
        assertEquals(0, ServiceHub.getListMgr().getMusicListByName("最近播放").size());
        MusicList trip = ServiceHub.getListMgr().getMusicListByName("Road Trip");
        assertEquals(n, trip.size());
        // 7102, the second seeded song, is looked up by rid after the reload to show the playlist
        // kept the seeded songs.
        assertTrue(trip.indexOfRid(7102) >= 0);
    }

    /** Local songs deleted on the batch page leave the local list, which the local page shows, and do not come back. */
    @Test
    public void deletedLocalSongsLeaveTheLocalList() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both songs keep rid 0 and differ only by filePath, so the checks below use indexOf on
        // the objects; indexOfRid(0) could not tell them apart.
        Music harbor = song(0, "Harbor Lights");
        harbor.filePath = "/mnt/udisk/Harbor Lights.wav";
        Music bus = song(0, "Night Bus");
        bus.filePath = "/mnt/udisk/Night Bus.wav";
        ServiceHub.getListMgr().insertMusics("local.all", Arrays.asList(harbor, bus));
        Bundle args = new Bundle();
        args.putInt("type", 15);
        FragmentNavigator.navigate(BatchOperationFragment.class, args);
        settle();
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.btn_delete).performClick(); // all are selected
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Twenty rounds give the pool thread about 400 ms of real time, and each settle runs
        // whatever it has posted back to the main looper by then.
        for (int i = 0; i < 20; i++) { // the scanner's part runs on a pool thread
            settle();
            Thread.sleep(20);
        }
        MusicList local = ServiceHub.getListMgr().getMusicListByName("local.all");
        assertEquals(-1, local.indexOf(harbor));
        assertEquals(-1, local.indexOf(bus));
    }

    /** The add-to-list picker offers the favourites and the user's own lists, none of the app's inner lists. */
    @Test
    public void pickerOffersFavouritesAndTheUsersLists() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceHub.getListMgr().insertMusics("最近播放", Arrays.asList(song(7201, "Low Tide")));
        ServiceHub.getListMgr().addMusicList(new MusicListInner(ListType.LIST_USER_CREATE, "Sunday"));
        Bundle args = new Bundle();
        args.putInt("type", 1);
        FragmentNavigator.navigate(BatchOperationFragment.class, args);
        settle();
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.btn_add).performClick();
        settle();
        // Offered names are read through the adapter, not the views, so rows not laid out are
        // counted too.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            offered.add(((MusicListState) ((BaseAdapter) rows.getAdapter()).getItem(i)).musicList.getShowName());
        }
        assertTrue(offered.contains("我喜欢听") && offered.contains("Sunday"));
        // For each list the manager holds, the list must be offered exactly when its type is
        // favourite or user-created. This catches both an inner list that is offered and a user
        // list that is missing.
        for (MusicList list : ServiceHub.getListMgr().getMusicLists()) {
            ListType type = list.getType();
            assertEquals(type == ListType.LIST_MY_FAVORITE || type == ListType.LIST_USER_CREATE, offered.contains(list.getShowName()));
        }
    }
}
