package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import recent.RecentDataManager;

/**
 * A chapter downloaded from the content stand-in is listed under its book on the audiobook
 * download page (the download-manage deep link's page); asking for it again is refused.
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
}
