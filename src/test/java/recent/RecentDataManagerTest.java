/*
 * Plays a two-chapter book through RecentDataManager and its AlbeRia player, then releases and
 * re-initialises the manager to check the recent list and the saved chapter and position. The
 * chapter helper gives each ChapterBean an empty file in the app's files directory and registers
 * that path with ShadowMediaPlayer as a 300000 ms media, so the player can open it. The steps must
 * run in order: play, move to the next chapter, seek, pause, then release and init.
 */
package recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.player.AlbeRia;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.service.PlayProxy;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecentDataManagerTest {

    /**
     * Builds chapter index of book 7000 with the given rid. Its file name is built from the book
     * id and the rid, so each chapter has its own path.
     */
    private static ChapterBean chapter(File dir, long rid, int index) throws Exception {
        ChapterBean c = new ChapterBean();
        c.mRid = rid;
        c.mBookId = 7000;
        c.mIndex = index;
        c.mName = "The River Inn chapter " + index;
        File f = new File(dir, "tingshu.7000." + rid + ".audio");
        // createNewFile returns false when the file is left over from an earlier run, and exists
        // then lets the assertion pass.
        assertTrue(f.createNewFile() || f.exists());
        c.mFilePath = f.getPath();
        // Registers a 300000 ms duration with a 0 preparation delay, which leaves room for the
        // later seek to 60000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.mFilePath), new ShadowMediaPlayer.MediaInfo(300000, 0));
        return c;
    }

    /** A book plays chapter by chapter, and the chapter and time where it stopped outlast a restart. */
    @Test
    public void bookResumesWhereItStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookBean book = new BookBean();
        book.mBookId = 7000;
        book.mName = "The River Inn";
        List<ChapterBean> chapters = Arrays.asList(chapter(app.getFilesDir(), 70000, 1), chapter(app.getFilesDir(), 70001, 2));
        RecentDataManager manager = RecentDataManager.getInstance();
        manager.init(app);
        AlbeRia player = RecentDataManager.getPlayer();

        manager.play(book, chapters, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayProxy.Status.PLAYING, player.getStatus());
        // The first playNext moves from chapter rid 70000 to rid 70001.
        player.playNext();
        // Past the last chapter there is nothing to play: the player stays where it is.
        player.playNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two playNext calls the current chapter is rid 70001 at list index 1, which shows
        // the second call changed nothing.
        assertEquals(70001, player.getCurrentChapter().mRid);
        assertEquals(1, player.getPlayPosition());
        // Seeks to 60000 ms; the resume check below expects a saved progress of at least this.
        player.seek(60000);
        shadowOf(Looper.getMainLooper()).idle();
        player.pause();
        assertEquals(PlayProxy.Status.PAUSE, manager.getStatus());

        // release followed by init on the same instance stands for a restart. Everything read
        // afterwards comes from what the manager kept.
        manager.release();
        manager.init(app);
        List<RecentBean> recents = manager.getRecentList();
        assertEquals(1, recents.size());
        assertEquals(70001, recents.get(0).chapterId);
        // Given the book's first chapter, the first result is the chapter where playback stopped,
        // rid 70001, with its progress.
        ChapterBean resume = manager.queryChaptersOfBook(chapters.get(0)).get(0);
        assertEquals(70001, resume.mRid);
        assertTrue(resume.mProgress >= 60000);
    }
}
