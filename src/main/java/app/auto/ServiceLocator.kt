package app.auto

import androidx.fragment.app.FragmentManager
import ui.app.MainUiDelegate

/**
 * Hands out the one AppShell of the program, the @ServiceImpl class MainUiDelegate. Callers reach
 * it under several field names; all of them are the same instance.
 */
object ServiceLocator {
    @JvmField val appShell: AppShell = MainUiDelegate()
    @JvmField val shell: AppShell = appShell
    @JvmField val app: AppShell = appShell
    @JvmField val provider: AppShell = appShell
    @JvmField val providers: AppShell = appShell
    @JvmField val instance: AppShell = appShell
    @JvmField val config: AppShell = appShell
    @JvmField val configHolder: AppShell = appShell
    @JvmField val ConfigHolder: AppShell = appShell

    @JvmStatic fun getFragmentCallbacks(): FragmentManager.FragmentLifecycleCallbacks? {
        return appShell.getFragmentCallbacks()
    }
}
