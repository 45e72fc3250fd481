package taskstore;

import app.video.download.VideoDownloadTask;

import java.util.List;

/**
 * Where the video download tasks are kept between runs.
 */
public interface DownloadTaskStore {
    void updateTask(VideoDownloadTask task);

    /** The tasks not yet finished, in the order they were added. */
    List<VideoDownloadTask> loadWaitingTasks();

    /** The finished tasks. */
    List<VideoDownloadTask> loadHistoryTasks();
}
