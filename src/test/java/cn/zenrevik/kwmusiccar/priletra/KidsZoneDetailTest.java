package cn.zenrevik.kwmusiccar.priletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayProxy;
import recent.RecentDataManager;
import stubs.server.ContentStandIn;

/**
 * A book played in the kids zone is among its recent books; a tap opens the book's detail page
 * with the chapter where it stopped, and its play button plays on from there.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsZoneDetailTest {

    /** Waits with the looper's clock going on (the player plays meanwhile). */
    private static void await(BooleanSupplier done) {
        ContentStandIn.await(done, Duration.ofMillis(100));
    }

    @Test
    public void recentBookOpensItsDetailAndPlaysOn() throws Exception {
        BookBean book = new BookBean();
        book.mBookId = 7001;
        book.mName = "Paper Lanterns";

        PrileTraActivity zone = Robolectric.buildActivity(PrileTraActivity.class).setup().get();
        PlayController.getInstance().playBookAt(book, Collections.singletonList(chapter(7001, 70100, "Paper Lanterns chapter 1")), 0, 0, false);
        await(() -> RecentDataManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING);
        RecentDataManager.getPlayer().pause();
        zone.finish();

        PrileTraActivity shown = openRecentPaperLanterns();

        shown.findViewById(R.id.iv_play_pause).performClick();
        await(() -> RecentDataManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(70100, RecentDataManager.getPlayer().getCurrentChapter().mRid);
    }

    /** Opens the kids zone anew and its one recent book, Paper Lanterns, whose detail names its chapter 1. */
    private static PrileTraActivity openRecentPaperLanterns() {
        PrileTraActivity shown = Robolectric.buildActivity(PrileTraActivity.class).setup().get();
        RecyclerView books = shown.findViewById(R.id.recycler);
        await(() -> books.getChildCount() == 1);
        books.getChildAt(0).performClick();
        await(() -> shown.findViewById(R.id.tv_chapter) != null
                && "Paper Lanterns chapter 1".contentEquals(((TextView) shown.findViewById(R.id.tv_chapter)).getText()));
        return shown;
    }

    /** A chapter of a book, kept as a file of the app, that the player can play. */
    private static ChapterBean chapter(long bookId, long rid, String name) throws Exception {
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = rid;
        chapter.mBookId = bookId;
        chapter.mName = name;
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tingshu." + bookId + "." + rid + ".audio");
        assertTrue(f.createNewFile() || f.exists());
        chapter.mFilePath = f.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.mFilePath), new ShadowMediaPlayer.MediaInfo(300000, 0));
        return chapter;
    }

    /** Playing on a recent book whose chapter list can't be had (the content server is down) leaves the playing book as it is. */
    @Test
    public void recentBookWhoseChaptersFailLeavesThePlayingBook() throws Exception {
        ContentStandIn.start(false).stop();
        try {
            BookBean book = new BookBean();
            book.mBookId = 7001;
            book.mName = "Paper Lanterns";
            BookBean other = new BookBean();
            other.mBookId = 7002;
            other.mName = "Old Roads";
            ActivityController<PrileTraActivity> zone = Robolectric.buildActivity(PrileTraActivity.class).setup();
            PlayController.getInstance().playBookAt(book, Collections.singletonList(chapter(7001, 70100, "Paper Lanterns chapter 1")), 0, 0, false);
            await(() -> RecentDataManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING);
            RecentDataManager.getPlayer().pause();
            zone.pause().stop().destroy();
            PlayController.getInstance().playBookAt(other, Collections.singletonList(chapter(7002, 70200, "Old Roads chapter 1")), 0, 0, false);
            await(() -> RecentDataManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING);

            PrileTraActivity shown = openRecentPaperLanterns();

            shown.findViewById(R.id.iv_play_pause).performClick();
            long end = System.currentTimeMillis() + 3000;
            await(() -> System.currentTimeMillis() > end);
            assertEquals(70200, RecentDataManager.getPlayer().getCurrentChapter().mRid);
        } finally {
            ContentStandIn.stop();
        }
    }
}
