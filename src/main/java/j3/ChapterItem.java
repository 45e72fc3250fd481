package j3;

import cn.zenrevik.bean.ChapterBean;
import download.db.DownloadTask;

/**
 * One row of the downloading-chapters list: the chapter and its download task.
 */
public class ChapterItem {
    private final ChapterBean chapter;
    private final DownloadTask task;

    public ChapterItem(ChapterBean chapter, DownloadTask task) {
        this.chapter = chapter;
        this.task = task;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public DownloadTask getTask() {
        return task;
    }
}
