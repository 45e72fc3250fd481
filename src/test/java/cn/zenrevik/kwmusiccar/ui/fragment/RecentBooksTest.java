/*
 * Checks the recent page's audiobook tab after RecentDataManager.play has put a book into the
 * recent data. Each test builds MainActivity, makes an empty audio file for chapter 70010 of book
 * 7001, registers it with ShadowMediaPlayer and plays it. It then opens the recent list through
 * JumpUtils, turns the ViewPager to its second page and finds the RecentChangTingFragment among
 * the page's child fragments. The first test reads the book's name from the one bound row; the
 * second empties the player first and taps the row's cover so that book 7001 becomes current
 * again.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.ActivityInstance;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;
import recent.RecentDataManager;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecentBooksTest {

    /**
     * Class-level setup, so ContentStandIn is running for both tests and is stopped only in
     * stopServer after the last one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentStandIn.start(false);
    }

    @AfterClass
    public static void stopServer() {
        ContentStandIn.stop();
    }

    /** A chapter played shows its book in the recent page's audiobook tab. */
    @Test
    public void playedBookIsListed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70010;
        chapter.mBookId = 7001;
        chapter.mIndex = 1;
        chapter.mName = "Paper Lanterns chapter 1";
        File f = new File(main.getFilesDir(), "tingshu.7001.70010.audio");
        // createNewFile returns false when the file already exists, as after the other test made
        // it, so the assertion accepts either case and fails only when the file can be neither
        // made nor found.
        assertTrue(f.createNewFile() || f.exists());
        chapter.mFilePath = f.getPath();
        // Gives the MediaPlayer shadow a media entry for this path, 300000 ms long (five minutes)
        // with a preparation delay of 0, so playback of the empty file can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.mFilePath), new ShadowMediaPlayer.MediaInfo(300000, 0));
        BookBean book = new BookBean();
        book.mBookId = 7001;
        book.mName = "Paper Lanterns";
        RecentDataManager.getInstance().play(book, Collections.singletonList(chapter), 0, 0);
        // One second of main-looper time runs the work that play posted before the recent page is
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JumpUtils.openRecentListDefault();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment page = FragmentNavigator.getTopFragment();
        ((ViewPager) page.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment books = null;
        // Keeps the last child fragment that is a RecentChangTingFragment; if none is present
        // books stays null and the next line throws.
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            books = tab instanceof RecentChangTingFragment ? tab : books;
        }
        RecyclerView rows = books.getView().findViewById(R.id.recycle_view);
        // Both counts must be 1: the adapter holds exactly the one played book and the
        // RecyclerView has laid out its row, so getChildAt(0) below is that row.
        ContentStandIn.await(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Paper Lanterns", ((TextView) rows.getChildAt(0).findViewById(R.id.book_item_name)).getText().toString());
    }

    /** With no book in the player, as after a new start, a tap on a recent book's cover plays that book. */
    @Test
    public void recentBookPlaysWithNoBookLoaded() throws Exception {
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null); // no receiver left from an earlier test's app
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(ActivityInstance.INSTANCE, "activityMap")).clear();
        // Both resets come before the activity is built, so this MainActivity starts with the
        // cleared static and an emptied activityMap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70010;
        chapter.mBookId = 7001;
        chapter.mIndex = 1;
        chapter.mName = "Paper Lanterns chapter 1";
        File f = new File(main.getFilesDir(), "tingshu.7001.70010.audio");
        assertTrue(f.createNewFile() || f.exists());
        chapter.mFilePath = f.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.mFilePath), new ShadowMediaPlayer.MediaInfo(300000, 0));
        BookBean book = new BookBean();
        book.mBookId = 7001;
        book.mName = "Paper Lanterns";
        RecentDataManager.getInstance().play(book, Collections.singletonList(chapter), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This runs after the one-second idle, so book 7001 is already in the recent data when the
        // nulls take the book out of the player.
        RecentDataManager.getPlayer().play(null, null, 0, 0); // the player holds no book

        JumpUtils.openRecentListDefault();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment page = FragmentNavigator.getTopFragment();
        ((ViewPager) page.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment books = null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            books = tab instanceof RecentChangTingFragment ? tab : books;
        }
        RecyclerView rows = books.getView().findViewById(R.id.recycle_view);
        // Only a laid-out row is needed here, since the check is on what the cover tap makes
        // current.
        ContentStandIn.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.book_item_icon).performClick();
        // The tap's work can finish later, so the current book is awaited as non-null before its
        // id is compared with 7001.
        ContentStandIn.await(() -> RecentDataManager.getInstance().getCurrentBook() != null);
        assertEquals(7001, RecentDataManager.getInstance().getCurrentBook().mBookId);
    }
}
