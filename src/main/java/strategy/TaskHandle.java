package strategy;

import download.CacheTaskInfo;

/** Where a download task writes its file while fetching it, where it keeps it, and how it gets there. */
public interface TaskHandle {

    String createTempPath(CacheTaskInfo task);

    String getSavePath(CacheTaskInfo task);

    /** Puts the finished file at its save path; false when that fails. */
    boolean moveToSavePath(CacheTaskInfo task);
}
