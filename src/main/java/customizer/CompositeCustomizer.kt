/*
 * Combines every SdkCustomizer found by ServiceLoader into one customizer that forwards each call
 * to the loaded implementations in iteration order. For the query methods it returns the answer of
 * the last implementation that gives one, without merging the answers. Null entries are skipped.
 * When there are no implementations, the results fall back to false and null.
 */
package customizer

import download.CacheTaskInfo
import download.Downloader
import java.util.ServiceLoader
import strategy.TaskHandle

class CompositeCustomizer : SdkCustomizer {

    private val implementations: Iterable<SdkCustomizer?> = ServiceLoader
        .load(SdkCustomizer::class.java)
        ?: ArrayList<SdkCustomizer>(1).apply { add(object : SdkCustomizer {}) }

    override fun shouldInterceptTask(task: CacheTaskInfo): Boolean {
        // Each non-null implementation overwrites the result rather than OR-ing it: answers true,
        // then false, return false.
        var result = false
        implementations
            .forEach { impl ->
                val shouldIntercept = impl?.shouldInterceptTask(task) ?: return@forEach
                result = shouldIntercept
            }
        return result
    }

    override fun shouldSkipTask(task: CacheTaskInfo): Boolean {
        var result = false
        implementations
            .forEach { impl ->
                val shouldSkip = impl?.shouldSkipTask(task) ?: return@forEach
                result = shouldSkip
            }
        return result
    }

    override fun getDownloader(): Downloader? {
        // A null downloader does not clear one set earlier: answers A, then null, return A.
        var downloader: Downloader? = null
        implementations
            .forEach { impl ->
                val origin = impl?.getDownloader() ?: return@forEach
                downloader = origin
            }
        return downloader
    }

    override fun onMainServiceContinuePlay(reason: Int) {
        implementations
            .forEach { impl ->
                impl?.onMainServiceContinuePlay(reason) ?: return@forEach
            }
    }

    override fun createTaskHandle(task: CacheTaskInfo): TaskHandle? {
        var handle: TaskHandle? = null
        // the last implementation decides, even when it gives null
        implementations
            .forEach { impl ->
                handle = impl?.createTaskHandle(task)
            }
        return handle
    }

}
