package provider

import androidx.fragment.app.Fragment

/**
 * The theme side of this build: playback resumes on regained audio focus only when it was paused
 * by losing it, and pages keep the app's own skin (a customer theme would restyle them here).
 */
object ThemeProvider {
    @JvmStatic
    fun getInstance(): ThemeProvider = this

    fun isForcePlayWhenGainFocus(): Boolean = false

    fun applySkin(fragment: Fragment, isPager: Boolean) {
    }
}
