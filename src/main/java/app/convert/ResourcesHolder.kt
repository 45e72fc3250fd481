/*
 * Converts dp to pixels using a weakly held Resources set by setResources, falling back to the
 * current activity's resources and then the application's when none is held.
 */
package app.convert

import android.content.res.Resources
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.util.ActivityTracker
import java.lang.ref.WeakReference

object ResourcesHolder {
    private var resourcesRef = WeakReference<Resources>(null)

    private fun getResources(): Resources {
        var resources = resourcesRef.get()
        if (resources == null) {
            val activity = ActivityTracker.getInstance().currentActivity()
            resources = activity?.resources
        }
        if (resources == null) {
            resources = KwApp.getInstance().resources
        }
        return resources!!
    }

    fun dp2px(dp: Float): Int {
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 1.75 gives 17.5 + 0.5,
        // so 18.
        return (dp * getResources().displayMetrics.density + 0.5f).toInt()
    }

    fun setResources(resources: Resources) {
        resourcesRef = WeakReference(resources)
    }
}
