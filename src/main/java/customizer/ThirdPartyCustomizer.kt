package customizer

import download.CacheTaskInfo
import strategy.TaskHandle

/**
 * What the download engine asks about a task of a third-party source (source type 5, the
 * audiobook kit): the customizers that CustomizerHolder finds answer.
 */
object ThirdPartyCustomizer {
    /** The customizer's file strategy for the task, or null for the engine's own. */
    fun createStrategy(task: CacheTaskInfo): TaskHandle? = CustomizerHolder.instance.createTaskHandle(task)

    /** True when a finished file of the task stands; its path is then the task's. */
    fun isCached(task: CacheTaskInfo): Boolean = CustomizerHolder.instance.shouldInterceptTask(task)

    /** Resumes from a partial file of the task where one stands. */
    fun prepareTask(task: CacheTaskInfo) {
        CustomizerHolder.instance.shouldSkipTask(task)
    }
}
