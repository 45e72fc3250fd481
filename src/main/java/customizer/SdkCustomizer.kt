/*
 * Defines the hook points an integration can implement to change task interception, skipping, the
 * downloader, resume handling and task handles. Every method has a default, so an implementation
 * overrides only what it needs; the defaults return false or null, or only log.
 */
package customizer

import cn.zenrevik.base.log.KwLog
import download.CacheTaskInfo
import download.Downloader
import strategy.TaskHandle

interface SdkCustomizer {

    /**
     * 是否拦截该任务
     *
     *
     * DEFAULT: false
     */
    fun shouldInterceptTask(task: CacheTaskInfo): Boolean {
        return false
    }

    /**
     * 是否跳过该任务
     *
     * @param task 任务对象
     * DEFAULT: false
     */
    fun shouldSkipTask(task: CacheTaskInfo): Boolean {
        return false
    }

    /**
     * 自定义下载器，DEFAULT: null
     */
    fun getDownloader(): Downloader? {
        return null
    }

    /**
     * 恢复播放时回调，默认只打印日志
     */
    fun onMainServiceContinuePlay(reason: Int) {
        KwLog.logDebug("ISdkCustomizer", "ISdkCustomizer-onMainServiceContinuePlay")
    }

    /**
     * 自定义任务句柄，DEFAULT: null
     */
    fun createTaskHandle(task: CacheTaskInfo): TaskHandle? {
        return null
    }
}
