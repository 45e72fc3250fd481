package progress

import download.CacheTaskInfo
import java.io.File

/**
 * Keeps how far each running file fetch has come, by task id.
 */
class ProgressRecorder private constructor() {
    private val progress = HashMap<Int, Float>()

    @Synchronized
    fun record(task: CacheTaskInfo, file: File?, currentSize: Int, totalSize: Int) {
        progress[task.taskId] = if (totalSize > 0) currentSize.toFloat() / totalSize else 0f
    }

    /** The fetched fraction of the task's file, 0 when nothing is known. */
    @Synchronized
    fun getProgress(taskId: Int): Float = progress[taskId] ?: 0f

    @Synchronized
    fun remove(taskId: Int) {
        progress.remove(taskId)
    }

    companion object {
        private val instance = ProgressRecorder()

        @JvmStatic
        fun getInstance(): ProgressRecorder = instance
    }
}
