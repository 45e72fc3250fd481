/*
 * Callbacks a download observer receives: a chapter's result with an error code and message, and
 * progress and update changes of a DownloadTask; both deletion callbacks have empty defaults, so
 * implementors may skip them.
 */
package events;

import java.util.List;

import cn.zenrevik.base.messagemgr.BaseMessage;
import cn.zenrevik.bean.ChapterBean;
import download.db.DownloadTask;

/** Observer of the audiobook downloads (the tertiary message channel). */
public interface DownloadEvents extends BaseMessage {

    void onDownResult(ChapterBean chapter, int errcode, String errmsg);

    void onTaskProgressChanged(DownloadTask task);

    void onTaskUpdated(DownloadTask task);

    default void onTaskDeleted(DownloadTask task) {
    }

    default void onTasksDeleted(List<DownloadTask> tasks) {
    }
}
