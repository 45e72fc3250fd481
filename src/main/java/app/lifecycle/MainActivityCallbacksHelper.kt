/*
 * Registers the fragment lifecycle callbacks from ServiceLocator on a MainActivity's fragment
 * manager at creation and unregisters them at destruction. The WeakHashMap remembers which
 * callbacks object each activity got, so onPreDestroy removes exactly that one. Its weak keys do
 * not keep an activity alive. Calls are meant to pair, onPreCreated before onPreDestroy.
 */
package app.lifecycle

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.auto.ServiceLocator
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.kwmusiccar.ui.MainActivity
import java.util.WeakHashMap

object MainActivityCallbacksHelper {
  private val callbacksByActivity = WeakHashMap<Activity, FragmentManager.FragmentLifecycleCallbacks>()

  private fun removeCallbacks(activity: MainActivity): FragmentManager.FragmentLifecycleCallbacks? {
    return callbacksByActivity.remove(activity)
  }

  fun onPreCreated(activity: MainActivity, savedInstanceState: Bundle?) {
    val callbacks = ServiceLocator.getFragmentCallbacks()
    if (callbacks == null) {
      KwLog.logInfo("MainActivityHelper", "[onPreCreated] no callbacks")
      return
    }

    KwLog.logInfo("MainActivityHelper", "[onPreCreated] registerFragmentLifecycleCallbacks")
    callbacksByActivity[activity] = callbacks
    // true also reports events from fragments in nested child fragment managers.
    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, true)
  }

  fun onPreDestroy(activity: MainActivity) {
    // Removing the entry first means a repeated onPreDestroy finds nothing and only logs.
    val callbacks = removeCallbacks(activity)
    if (callbacks == null) {
      KwLog.logInfo("MainActivityHelper", "[onPreDestroy] no callbacks")
      return
    }
    KwLog.logInfo("MainActivityHelper", "[onPreDestroy] unregisterFragmentLifecycleCallbacks")
    activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
  }
}
