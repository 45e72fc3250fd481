package app.auto

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import recycler.BaseAdapter

/**
 * Layout and view settings a car build may change. This build keeps every screen as it is laid
 * out: adapters make their own holders, pages keep their own insets and the default margins apply.
 */
class ConfigHolder {

    /** The audiobook player's settings. */
    class Config {
        /** 0: the progress bar seeks to where it is released. */
        fun getSeekMode(): Int = 0
    }

    /** Page statistics of the build; nothing extra is reported. */
    class StatManager {
        fun reportVisibility(fragment: Fragment, isVisible: Boolean) {}
    }

    private val config = Config()

    fun getConfig(): Config = config

    /** Extra top margin of toasts, in pixels. */
    fun getTopMargin(): Int = 0

    /** Returns null, so the adapter inflates its own layout. */
    fun createViewHolder(adapter: BaseAdapter, parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder? = null

    companion object {
        @JvmField val INSTANCE = ConfigHolder()
        @JvmField val instance = INSTANCE
        private val statManager = StatManager()

        fun getInstance(): ConfigHolder = INSTANCE

        /** Whether the page's header with this id keeps clear of the system bars. */
        @JvmStatic fun shouldFitSystemWindows(fragment: Fragment, viewId: Int): Boolean = false

        @JvmStatic fun getStatManager(): StatManager = statManager
    }
}
