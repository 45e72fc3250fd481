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

    // The shell hooks that the screens reach on the locator itself.

    @JvmStatic fun getDialogSize(dialog: android.app.Dialog): IntArray? = appShell.getDialogSize(dialog)

    @JvmStatic fun runIfLoginAvailable(block: () -> Unit): Boolean = appShell.runAfterLogin { block() }

    /** Shows a dialog's content on the main thread, after what is already queued there. */
    @JvmStatic fun getDialogScheduler(): DialogScheduler = DialogScheduler

    /** Relax playback waits while the app is in the background and may not play there. */
    @JvmStatic fun isPlaybackBlocked(fragment: androidx.fragment.app.Fragment): Boolean =
        !appShell.isBackgroundPlayAllowed() && !cn.zenrevik.kwmusiccar.KwApp.isMainActivityShowing()

    @JvmStatic fun supportsZply(): Boolean = appShell.isZpLyEnabled()

    @JvmStatic fun getLoginDialogProvider(): AppShell.LoginDialogFactory = appShell.getDialogFactory()

    object DialogScheduler {
        private val handler = android.os.Handler(android.os.Looper.getMainLooper())

        /** The priority orders nothing here: one dialog is scheduled at a time. */
        fun schedule(dialog: android.app.Dialog, priority: Int, block: () -> Unit) {
            handler.post { block() }
        }
    }
}
