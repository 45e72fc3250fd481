/*
 * Caches the application's screen pixel size, density and scaled density, using -1 as the "not yet
 * known" marker and filling values lazily through updateScreenMetrics. The base screen width and
 * height can be set explicitly through setScreenSize; otherwise the first base-size request copies
 * the measured pixel size. reset returns every value to its marker and clears the stored
 * configuration, so the next getter measures again. isPortrait uses the last configuration passed
 * to setConfiguration and falls back to ScreenUtils when none is set. The state is a shared
 * singleton, and only updateScreenMetrics is synchronized.
 */
package app.convert

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import cn.zenrevik.application.App
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.ScreenUtils

object ScreenSizeHelper {
    private const val TAG = "UISuitableUtil"
    /**
     * Set through setConfiguration; while non-null, isPortrait reads the orientation from it
     * instead of asking ScreenUtils.
     */
    private var lastConfiguration: Configuration? = null
    /**
     * Base screen size, -1 until setScreenSize stores a value or
     * getBaseScreenWidth/getBaseScreenHeight copy the measured pixels.
     */
    private var screenWidth = -1
    private var screenHeight = -1
    private var isTablet = ScreenUtils.isPortraitMode()
    /**
     * SuitableScaleResources divides the base screen size by this value to get its target density.
     */
    private val designWidth = 540
    /**
     * Measured values; -1 means not measured, and each getter forces a re-measure until a usable
     * value is present.
     */
    private var widthPixels = -1
    private var heightPixels = -1
    private var density = -1.0f
    private var scaledDensity = -1.0f
    private val appContext: Context = App.getApplication()

    fun getDensity(): Float {
        if (density == -1.0f) {
            updateScreenMetrics(true)
        }
        return density
    }

    fun getDesignWidth(): Int {
        return designWidth
    }

    fun getHeightPixels(): Int {
        // The check is <= 0 rather than == -1, so a zero or failed measurement is retried on the
        // next call.
        if (heightPixels <= 0) {
            updateScreenMetrics(true)
        }
        return heightPixels
    }

    fun isTabletMode(): Boolean {
        return isTablet
    }

    /**
     * Returns the stored value as is, with no lazy fill, so it can be -1 before setScreenSize or
     * getBaseScreenHeight runs.
     */
    fun getScreenHeight(): Int {
        return screenHeight
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    fun getScaledDensityValue(): Float {
        if (scaledDensity == -1.0f) {
            updateScreenMetrics(true)
        }
        return scaledDensity
    }

    fun getBaseScreenHeight(): Int {
        // A positive size from setScreenSize is kept; only an unset or non-positive value is
        // replaced by the measured height.
        if (screenHeight <= 0) {
            screenHeight = getHeightPixels()
        }
        return screenHeight
    }

    fun getBaseScreenWidth(): Int {
        if (screenWidth <= 0) {
            screenWidth = getWidthPixels()
        }
        return screenWidth
    }

    fun getWidthPixels(): Int {
        if (widthPixels <= 0) {
            updateScreenMetrics(true)
        }
        return widthPixels
    }

    /**
     * Every field goes back to its marker, so later getters measure again instead of returning old
     * values.
     */
    fun reset() {
        screenWidth = -1
        screenHeight = -1
        isTablet = ScreenUtils.isPortraitMode()
        lastConfiguration = null
        widthPixels = -1
        heightPixels = -1
        density = -1.0f
        scaledDensity = -1.0f
    }

    fun isPortrait(): Boolean {
        val configuration = lastConfiguration
        val portrait: Boolean
        if (configuration != null) {
            portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        } else {
            portrait = ScreenUtils.isPortraitMode()
        }
        return portrait
    }

    fun setTablet(isTablet: Boolean) {
        this.isTablet = isTablet
    }

    fun setConfiguration(lastConfiguration: Configuration?) {
        this.lastConfiguration = lastConfiguration
    }

    fun setScreenSize(screenWidth: Int, screenHeight: Int) {
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
        KwLog.logInfo(TAG, "setScreenSize width $screenWidth height $screenHeight")
    }

    /**
     * Reads the screen pixel size and density; skipped once the screen height is known unless forced.
     */
    @Synchronized
    fun updateScreenMetrics(force: Boolean = false, displayMetrics: DisplayMetrics? = null, configuration: Configuration? = null) {
        // Without force, an already known screen height skips the measurement; every getter here
        // passes force as true.
        if (screenHeight != -1 && !force) {
            return
        }
        try {
            val context = appContext
            val windowManager = context.getSystemService("window") as? WindowManager
            // Below API 13 the display's own width and height are read, giving -1 when no window
            // manager is available.
            if (Build.VERSION.SDK_INT < 13) {
                widthPixels = windowManager?.defaultDisplay?.width ?: -1
                heightPixels = windowManager?.defaultDisplay?.height ?: -1
            } else if (displayMetrics == null) {
                context.resources?.displayMetrics?.let { metrics ->
                    widthPixels = metrics.widthPixels
                    heightPixels = metrics.heightPixels
                    // Screen diagonal in inches; the result is not used.
                    Math.sqrt(Math.pow((widthPixels / metrics.xdpi).toDouble(), 2.0) + Math.pow((heightPixels / metrics.ydpi).toDouble(), 2.0))
                }
            }
            // The configuration is used only for the orientation shown in the log line.
            val currentConfiguration = configuration ?: context.resources?.configuration
            // A fresh DisplayMetrics is filled from the default display, so the stored density is
            // the display's own rather than one already rewritten in a Resources' metrics.
            val displayMetrics2 = DisplayMetrics()
            windowManager?.defaultDisplay?.getMetrics(displayMetrics2)
            density = displayMetrics2.density
            scaledDensity = displayMetrics2.scaledDensity
            KwLog.logInfo(TAG, "screen size: widthPixels : $widthPixels heightPixels: $heightPixels density: $density, orientation:${currentConfiguration?.orientation}")
        } catch (e: Exception) {
            KwLog.logError(TAG, "setWidthAndHeightAndDensity error:" + e.message)
        }
    }
}
