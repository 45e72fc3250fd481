/*
 * Lists the download manager's operations: adding, starting, pausing and deleting chapter tasks
 * keyed by chapter id, and reading back books, chapters and tasks. In ChangtingDownloadMgr, init
 * creates the store that the other calls read.
 */
package cn.zenrevik.changtingkit.mgr.download;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import download.db.DownloadTask;

import java.util.List;

public interface IDownloadMgr {
    DownloadTask getTask(long chapterId);

    boolean pauseTask(DownloadTask task);

    boolean deleteTask(DownloadTask task);

    List<ChapterBean> getChapterList(long bookId);

    void startTaskWithVipCheck(DownloadTask task, boolean fromAcitvity, BookBean book, ChapterBean chapter);

    void startTask(DownloadTask task, boolean fromAcitvity);

    void init();

    List<BookBean> getBookList();

    boolean deleteFinishedTasksByBookId(long bookId);

    ChapterBean getChapterOfTask(DownloadTask task);

    int addTask(BookBean book, ChapterBean program, boolean withAlbum);

    DownloadTask getFinishedTask(long chapterId);

    List<DownloadTask> getDownloadingTasks();

    /**
     * In ChangtingDownloadMgr, type 1 means finished tasks, 2 pending tasks and 3 both.
     */
    boolean deleteAllTasks(int type);
}
