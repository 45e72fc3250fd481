package urlbuilder;

import download.CacheTaskInfo;
import strategy.TaskFactory;

/**
 * The local path where the engine keeps the file of a task.
 */
public class MusicUrlBuilder {
    public String build(CacheTaskInfo task) {
        if (task == null || task.downType == null) {
            return null;
        }
        return TaskFactory.create(task.downType).getSavePath(task);
    }
}
