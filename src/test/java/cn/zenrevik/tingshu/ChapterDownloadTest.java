package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.message.MessageBus;
import app.message.MessageType;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import download.db.DownloadTask;
import events.DownloadEvents;
import recent.RecentDataManager;

/**
 * A chapter downloaded from the content stand-in is listed under its book on the audiobook
 * download page (the download-manage deep link's page); asking for it again is refused. Its
 * listeners hear of it on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest extends MainPageTestBase {

    @Test
    public void downloadedChapterIsListedUnderItsBook() {
        ShadowStatFs.registerStats(PathUtils.getDir(0), 100000, 100000, 100000); // a storage with free space
        BookBean book = new BookBean();
        book.mBookId = 7000;
        book.mName = "The River Inn";
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70000;
        chapter.mBookId = 7000;
        chapter.mName = "The River Inn chapter 1";
        RecentDataManager.getDownloadManager().addTask(book, chapter, true);
        waitFor(() -> RecentDataManager.getDownloadManager().getFinishedTask(70000) != null);
        assertEquals(-100, RecentDataManager.getDownloadManager().addTask(book, chapter, true));

        JumpUtils.openDownloadManage(null, 0);
        waitFor(() -> shownText(main.getWindow().getDecorView(), "The River Inn") != null);
    }

    /** The download's listeners (pages that update their views) hear of it on the main thread. */
    @Test
    public void downloadListenersHearOnTheMainThread() {
        ShadowStatFs.registerStats(PathUtils.getDir(0), 100000, 100000, 100000);
        List<Thread> threads = new CopyOnWriteArrayList<>();
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType, new DownloadEvents() {
            @Override
            public void onDownResult(ChapterBean chapter, int errcode, String errmsg) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onTaskProgressChanged(DownloadTask task) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onTaskUpdated(DownloadTask task) {
                threads.add(Thread.currentThread());
            }
        });
        BookBean book = new BookBean();
        book.mBookId = 7000;
        book.mName = "The River Inn";
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70001;
        chapter.mBookId = 7000;
        chapter.mName = "The River Inn chapter 2";
        RecentDataManager.getDownloadManager().addTask(book, chapter, true);
        waitFor(() -> RecentDataManager.getDownloadManager().getFinishedTask(70001) != null);
        assertTrue(threads.size() > 1);
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }
}
