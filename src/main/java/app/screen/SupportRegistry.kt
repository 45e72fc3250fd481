/*
 * Keeps ThemeListener instances behind weak references, so being registered does not keep a
 * listener alive. register skips a listener that is already stored. unregister first purges
 * references whose listener has been collected, then removes the matching one.
 */
package app.screen

import androidx.annotation.MainThread
import java.lang.ref.WeakReference

object SupportRegistry {
    private val supports = arrayListOf<WeakReference<ThemeListener>>()

    @JvmStatic
    @MainThread
    fun register(support:ThemeListener) {
        // Duplicates are found by equality on the referenced listener, so each listener is stored
        // at most once.
        supports.forEach {
            if (it.get() == support) {
                return
            }
        }
        supports.add(WeakReference(support))
    }


    @MainThread
    private fun removeDeadRefs() {
        val size = supports.size
        // 倒序遍历，删除元素时不影响未遍历的下标
        for (i in size - 1 downTo 0) {
            val support = supports[i]
            if (null == support.get()) {
                // This removes the WeakReference object itself, which is the element found at
                // index i.
                supports.remove(support)
            }
        }
    }

    @JvmStatic
    @MainThread
    fun unregister(support: ThemeListener) {
        removeDeadRefs()
        val count = supports.size
        for (i in 0 until count) {
            val reference = supports[i]
            if (reference.get() == support) {
                supports.remove(reference)
                break
            }
        }
    }
}
