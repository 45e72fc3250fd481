package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.message.MessageBus;
import app.message.MessageType;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.DbColumnUtils;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.tingshu.fragment.TingShuDownloadAlbumDetailFragment;
import collect.BookCollectListener;
import download.db.DownloadTask;
import events.DownloadEvents;
import navigation.FragmentNavigator;
import recent.RecentDataManager;

/**
 * A chapter downloaded from the content stand-in is listed under its book on the audiobook
 * download page (the download-manage deep link's page), its name and delete in sight, and the delete
 * removes the book; asking for it again is refused. Its
 * listeners hear of it on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest extends MainPageTestBase {

    @Test
    public void downloadedChapterIsListedUnderItsBook() {
        // Registers 100000 blocks as total, free and available.
        ShadowStatFs.registerStats(PathUtils.getDir(0), 100000, 100000, 100000); // a storage with free space
        BookBean book = new BookBean();
        book.mBookId = 7000;
        book.mName = "The River Inn";
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70000;
        chapter.mBookId = 7000;
        chapter.mName = "The River Inn chapter 1";
        RecentDataManager.getDownloadManager().addTask(book, chapter, true);
        // The task must finish before the second add, which is what makes that add a duplicate.
        waitFor(() -> RecentDataManager.getDownloadManager().getFinishedTask(70000) != null);
        // Adding a chapter that already has a finished task returns -100 instead of queueing it
        // again.
        assertEquals(-100, RecentDataManager.getDownloadManager().addTask(book, chapter, true));

        JumpUtils.openDownloadManage(null, 0);
        View root = main.getWindow().getDecorView();
        // Page rows load asynchronously, so the book's name is waited for before its row is read.
        waitFor(() -> shownText(root, "The River Inn") != null);
        View name = shownText(root, "The River Inn");
        // The delete button is looked up in the name's parent, so it belongs to the same book row.
        TextView delete = ((View) name.getParent()).findViewById(R.id.delete_book);
        assertEquals("删除", delete.getText().toString());
        for (View v : new View[]{name, delete}) { // wholly on screen
            Rect seen = new Rect();
            // getGlobalVisibleRect must return true and the visible part must match the view's
            // full width and height, so neither view is clipped.
            assertTrue(v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == v.getHeight());
        }
        tap(delete);
        // Deleting must remove both the row and the finished task in the manager.
        waitFor(() -> shownText(root, "The River Inn") == null);
        assertNull(RecentDataManager.getDownloadManager().getFinishedTask(70000));
    }

    /** The download's listeners (pages that update their views) hear of it on the main thread; its book's page drops it when deleted. */
    @Test
    public void downloadListenersHearOnTheMainThread() {
        ShadowStatFs.registerStats(PathUtils.getDir(0), 100000, 100000, 100000);
        // Callbacks append to this list while the test thread later iterates it, and a
        // copy-on-write list lets iteration run over a fixed snapshot.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // Hands the listener to the message bus under tertiaryType; each of its three callbacks
        // records the thread it runs on.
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
        // At least two callbacks must have arrived before every recorded thread is compared with
        // the main looper's thread.
        assertTrue(threads.size() > 1);
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }

        JumpUtils.openDownloadManage(null, 0); // the book's page lists the chapter; its 删除 takes the row away
        View root = main.getWindow().getDecorView();
        waitFor(() -> shownText(root, "The River Inn") != null);
        // Tapping the book opens its page, which lists the downloaded chapter.
        tap(shownText(root, "The River Inn"));
        waitFor(() -> shownText(root, "The River Inn chapter 2") != null);
        View row = shownText(root, "The River Inn chapter 2");
        while (row.findViewById(R.id.iv_delete) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.iv_delete));
        waitFor(() -> shownText(root, "The River Inn chapter 2") == null);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_icon_back)); // 已下载 no longer lists the book
        waitFor(() -> shownText(root, "The River Inn") == null);
    }

    /** A download table of an older version gains the NOT NULL columns it lacks; its rows take their default. */
    @Test
    public void olderTaskTableGainsItsNotNullColumns() {
        // create(null) opens an in-memory database, so the check needs no file and leaves none.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table lacks the state and progress columns that the query below reads.
        db.execSQL("CREATE TABLE [changting_downloadtask] ([task_id] INTEGER PRIMARY KEY AUTOINCREMENT, [chapter_id] INTEGER UNIQUE, [book_id] INTEGER NOT NULL)");
        // One row exists before the columns are added, so the default given to old rows can be
        // read back.
        db.execSQL("INSERT INTO changting_downloadtask (chapter_id, book_id) VALUES (70002, 7000)");
        // Compares the table with DownloadTask's columns and adds the missing ones to db.
        DbColumnUtils.INSTANCE.checkColumnExists(db, DownloadTask.class);
        // The query fails if state or progress is still missing.
        try (Cursor c = db.rawQuery("SELECT state, progress FROM changting_downloadtask", null)) {
            assertTrue(c.moveToFirst());
            // The old row's state reads 0 once the column is added.
            assertEquals(0, c.getInt(0));
        }
        db.close();
    }

    /** Another book collected while a downloaded book's page is open: the page goes on showing its own book as not collected. */
    @Test
    public void downloadedBooksPageKeepsItsCollectState() {
        ShadowStatFs.registerStats(PathUtils.getDir(0), 100000, 100000, 100000);
        BookBean book = new BookBean();
        book.mBookId = 7002;
        book.mName = "Old Roads";
        ChapterBean chapter = new ChapterBean();
        chapter.mRid = 70200;
        chapter.mBookId = 7002;
        // This chapter has no name; the book's name is what the download page lists.
        RecentDataManager.getDownloadManager().addTask(book, chapter, true);
        waitFor(() -> RecentDataManager.getDownloadManager().getFinishedTask(70200) != null);
        JumpUtils.openDownloadManage(null, 0);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shownText(root, "Old Roads") != null);
        tap(shownText(root, "Old Roads"));
        // Seeing 喜欢 means the detail page has shown its collect state.
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof TingShuDownloadAlbumDetailFragment && shownText(root, "喜欢") != null);
        TingShuDownloadAlbumDetailFragment page = (TingShuDownloadAlbumDetailFragment) FragmentNavigator.getTopFragment();
        BookBean other = new BookBean();
        other.mBookId = 7003;
        ((BookCollectListener) ReflectionHelpers.getField(page, "collectListener")).onBookCollectChanged(other, true);
        // The icon is refreshed after the event and must still read 喜欢, because the page's own
        // book 7002 was not the one collected.
        page.updateCollectIcon();
        assertEquals("喜欢", ((TextView) page.getView().findViewById(R.id.iv_collect)).getText().toString());
    }
}
