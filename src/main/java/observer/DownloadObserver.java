package observer;

import java.util.List;

import cn.zenrevik.bean.ChapterBean;
import download.db.DownloadTask;

/**
 * Events of the audiobook chapter downloads; a listener overrides the ones it needs.
 */
public interface DownloadObserver {
    default void onTaskListChanged(List<DownloadTask> tasks) {
    }

    default void onTaskAdded(DownloadTask task) {
    }

    default void onTaskStart(DownloadTask task) {
    }

    default void onTaskStateChanged(DownloadTask task) {
    }

    default void onTaskComplete(DownloadTask task) {
    }

    default void onTaskFailed(DownloadTask task) {
    }

    default void onTaskRemoved(DownloadTask task) {
    }

    /** A chapter was added to the downloads: result code and the chapter's name. */
    default void onSingleAddResult(ChapterBean chapter, int code, String name) {
    }

    /** The playing chapter changed: its duration and the uri it plays from. */
    default void onChapterUpdated(ChapterBean chapter, int duration, String uri) {
    }
}
