package cn.zenrevik.changtingkit.db;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import download.db.DownloadTask;

import java.util.List;

/**
 * Store of the audiobook chapter downloads, with the books and chapters they belong to.
 */
public interface TryChildInfo {
    /**
     * @return the new task's row id, or -1 on failure
     */
    long insertTask(BookBean book, ChapterBean chapter, DownloadTask task);

    boolean updateTask(DownloadTask task);

    boolean deleteTask(long chapterId);

    List<DownloadTask> queryFinishedTasks();

    List<DownloadTask> queryUnfinishedTasks();

    List<DownloadTask> queryTasksByBookId(long bookId);

    List<BookBean> queryBooks();

    ChapterBean queryChapter(long chapterId);

    List<ChapterBean> queryChapters(long bookId);
}
