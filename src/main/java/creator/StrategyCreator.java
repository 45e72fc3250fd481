package creator;

import cn.zenrevik.base.util.PathConfig;
import download.CacheTaskInfo;
import download.cache.DownloadFiles;
import strategy.TaskHandle;

/**
 * Where the audiobook kit keeps a chapter file: fetched as
 * "tingshu.&lt;bookId&gt;.&lt;chapterId&gt;.&lt;bitrate&gt;.dat" and renamed to ".audio" when complete, in the
 * folder where DownloadFiles looks for them.
 */
public final class StrategyCreator {
    private StrategyCreator() {
    }

    /**
     * The strategy type (the download type's ordinal) does not change the chapter's file name.
     */
    public static TaskHandle create(int strategyType) {
        return new ChapterHandle();
    }

    static class ChapterHandle implements TaskHandle {
        private static String base(CacheTaskInfo task) {
            long bookId = task.music == null ? 0 : task.music.bookId;
            return PathConfig.getPath(16) + "tingshu." + bookId + "." + task.getRid() + "." + task.bitrate;
        }

        @Override
        public String createTempPath(CacheTaskInfo task) {
            return base(task) + ".dat";
        }

        @Override
        public String getSavePath(CacheTaskInfo task) {
            return base(task) + ".audio";
        }

        @Override
        public boolean moveToSavePath(CacheTaskInfo task) {
            return task.tempPath != null && task.savePath != null
                    && (task.tempPath.equals(task.savePath) || DownloadFiles.replaceFile(task.tempPath, task.savePath));
        }
    }
}
