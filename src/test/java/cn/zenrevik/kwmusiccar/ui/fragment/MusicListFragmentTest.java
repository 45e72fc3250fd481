/*
 * Opens the recent-songs page through JumpUtils on a full MainActivity and checks its rows against
 * the list manager. One test likes the first row and reloads the manager to see the favourite
 * kept. It then switches the qualifiers to portrait and opens the page again. oneLineLike checks
 * the row count, the first row's name, and that the like button overlaps the name vertically. The
 * other test finds the tab whose arguments carry list type 20 and checks that its batch button
 * appears once a song is inserted into that list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import adapters.FragmentTabAdapter;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    /**
     * Bare song with only rid, name and artist set, enough for the rows and rid lookups here.
     */
    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        m.artist = "Aria";
        return m;
    }

    /** The recent songs are listed; a row's like puts its song in the favourites, for good. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void recentSongsRowsLike() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Index 0 puts both songs at the front, so the first row, and the favourite checked later,
        // is 7201.
        ServiceHub.getListMgr().insertMusicsAt("最近播放", Arrays.asList(song(7201, "Night Drive"), song(7202, "Coast Road")), 0);
        JumpUtils.openRecentListDefault();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View like = oneLineLike();
        like.performClick();
        // Release then init reloads the lists from storage, so the favourite below must have
        // persisted.
        ServiceHub.getListMgr().release();
        ServiceHub.getListMgr().init();
        MusicList favourites = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
        // Only the first favourite is checked, and it must be the liked 7201.
        assertEquals(7201, favourites.get(0).rid);

        // Turned to portrait, the page opened afterwards has the portrait rows, on one line as well.
        RuntimeEnvironment.setQualifiers("w720dp-h1280dp-port");
        // The page is opened again after the qualifier change rather than reused, so its rows are
        // built for portrait.
        JumpUtils.openRecentListDefault();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        oneLineLike();
    }

    /** The vinyl tab, empty when opened, offers its batch button once a vinyl song has played. */
    @Test
    public void vinylRecentOffersBatchOnceFilled() {
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null); // an earlier test's receiver
        Robolectric.buildActivity(MainActivity.class).setup();
        JumpUtils.openRecentListDefault();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = FragmentNavigator.getTopFragment().getView().findViewById(R.id.viewpager);
        int vinyl = 0;
        // Tabs are matched by the list type in their arguments, not by position in the pager.
        while (((FragmentTabAdapter) pager.getAdapter()).getItem(vinyl).getArguments().getInt("key_musiclist_type") != 20) {
            vinyl++;
        }
        pager.setCurrentItem(vinyl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View batch = ((FragmentTabAdapter) pager.getAdapter()).getItem(vinyl).getView().findViewById(R.id.ll_batch);
        // The vinyl list is empty here, so the batch button starts hidden.
        assertEquals(View.GONE, batch.getVisibility());

        // The list changes with no UI action, so the button turning visible shows the tab follows
        // changes in the list manager.
        ServiceHub.getListMgr().insertMusicsAt("黑胶最近播放", Collections.singletonList(song(7301, "Black Disc")), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, batch.getVisibility());
    }

    private static View oneLineLike() {
        RecyclerView rows = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        // The row count must equal the manager's list size, so songs already in the recent list
        // count too.
        assertEquals(ServiceHub.getListMgr().getMusicListByName("最近播放").size(), rows.getAdapter().getItemCount());
        View name = rows.getChildAt(0).findViewById(androidx.media.R.id.text);
        assertEquals("Night Drive", ((TextView) name).getText().toString());

        View like = rows.getChildAt(0).findViewById(R.id.iv_collect);
        // The row reads on one line: its 喜欢 sits beside the name, not under it.
        int[] n = new int[2], l = new int[2];
        // Screen coordinates are compared because the name and the button may sit in different
        // parents. Their vertical spans must overlap for the row to read on one line.
        name.getLocationOnScreen(n);
        like.getLocationOnScreen(l);
        assertTrue(l[1] < n[1] + name.getHeight() && n[1] < l[1] + like.getHeight());
        return like;
    }
}
