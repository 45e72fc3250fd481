package app.auto

import ui.app.MainUiDelegate

private val mainShell: AppShell = MainUiDelegate()

/**
 * Hands out the one AppShell of the program, the @ServiceImpl class MainUiDelegate. Callers reach
 * it under several field names, or call its members on ServiceLocator itself; all of them are the
 * same instance.
 */
object ServiceLocator : AppShell by mainShell {
    @JvmField val appShell: AppShell = mainShell
    @JvmField val shell: AppShell = appShell
    @JvmField val app: AppShell = appShell
    @JvmField val provider: AppShell = appShell
    @JvmField val providers: AppShell = appShell
    @JvmField val instance: AppShell = appShell
    @JvmField val config: AppShell = appShell
    @JvmField val configHolder: AppShell = appShell
    @JvmField val ConfigHolder: AppShell = appShell
}
