/*
 * Plugs book-audio caching into the SDK's cache-download flow, found as a @ServiceProvider. For
 * each task, shouldInterceptTask looks for a finished audio file and shouldSkipTask for the file
 * DownloadFiles.findDatPath returns. On a hit, each writes the path into task.filePath and returns
 * true. Downloads go through CacheDownloader, and each task's handle is built by StrategyCreator
 * from the task's strategyType. A continue-play request with status 4 keeps retrying every 300 ms
 * until RecentDataManager reports playing.
 */
package cn.zenrevik.changtingkit

import cn.zenrevik.base.log.KwLog
import creator.StrategyCreator
import customizer.SdkCustomizer
import download.CacheTaskInfo
import download.Downloader
import download.cache.CacheDownloader
import download.cache.DownloadFiles
import event.EventBus
import provider.ServiceProvider
import recent.RecentDataManager
import strategy.TaskHandle

@ServiceProvider
class ChangTingCustomizer : SdkCustomizer {

    /**
     * Returns true only when a finished audio file of this book's chapter already exists.
     */
    override fun shouldInterceptTask(task: CacheTaskInfo): Boolean {
        // A task whose music is null is looked up under book id 0.
        val filePath = DownloadFiles.findAudioPath(task.music?.bookId ?: 0, task.rid, "")
        KwLog.logInfo(TAG, "findFinishedFile " + task + " file: " + filePath)
        if (filePath == null) {
            return false
        }
        // The found path goes on the task itself, so whoever gets true can read it from
        // task.filePath.
        task.filePath = filePath
        return true
    }

    /**
     * Same lookup as shouldInterceptTask but through findDatPath; it returns false and leaves
     * task.filePath untouched when nothing is found.
     */
    override fun shouldSkipTask(task: CacheTaskInfo): Boolean {
        val filePath = DownloadFiles.findDatPath(task.music?.bookId ?: 0, task.rid, "")
        KwLog.logInfo(TAG, "findPartFile " + task + " file: " + filePath)
        if (filePath == null) {
            return false
        }
        task.filePath = filePath
        return true
    }

    override fun getDownloader(): Downloader {
        return CacheDownloader
    }

    override fun onMainServiceContinuePlay(status: Int) {
        KwLog.logDebug(TAG, "onMainServiceContinuePlay")
        ContinuePlayTask(status).call()
    }

    override fun createTaskHandle(task: CacheTaskInfo): TaskHandle {
        KwLog.logInfo(TAG, "crateStrategy " + task)
        return StrategyCreator.create(task.strategyType)
    }

    companion object {
        private const val TAG = "ChangTingCustomizer"
    }

    /**
     * Only state 4 does anything; any other value returns at once. There is no retry limit: the
     * callback re-posts itself for as long as isPlaying stays false.
     */
    class ContinuePlayTask(private val state: Int) : EventBus.TaskCallback() {
        override fun call() {
            if (4 == state) {
                val controller = RecentDataManager.getInstance()
                if (!controller.isPlaying) {
                    // Posting this instance re-runs call() with the same state after 300 ms.
                    EventBus.getInstance().postDelayed(300, this)
                    KwLog.logInfo(TAG, "ct contiuePlay init=false, 300ms after try to play")
                } else {
                    val status = controller.continuePlay()
                    KwLog.logInfo(TAG, "ct contiuePlay status: $status")
                }
            }
        }
    }
}
