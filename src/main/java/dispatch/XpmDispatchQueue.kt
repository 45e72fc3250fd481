/*
 * Each method hands its change to dispatcher.post rather than editing the primary or secondary
 * list itself. The change happens when the posted block runs, not when the method returns, so a
 * listener may miss anything delivered before then.
 */
package dispatch

import core.XpmDispatcher
import listeners.XpmPrimaryListener
import listeners.XpmSecondaryListener

/** Adds and removes the dispatcher's listeners on the monitor thread. */
class XpmDispatchQueue(private val dispatcher: XpmDispatcher) {

    fun addPrimaryListener(listener: XpmPrimaryListener) {
        dispatcher.post { dispatcher.primary.add(listener) }
    }

    fun removePrimaryListener(listener: XpmPrimaryListener) {
        dispatcher.post { dispatcher.primary.remove(listener) }
    }

    fun addSecondaryListener(listener: XpmSecondaryListener) {
        dispatcher.post { dispatcher.secondary.add(listener) }
    }

    fun removeSecondaryListener(listener: XpmSecondaryListener) {
        dispatcher.post { dispatcher.secondary.remove(listener) }
    }
}
