/*
 * Subclasses Resources so that dimensions scale to a fixed design size: the target density is the
 * base screen width, or height, divided by ScreenSizeHelper's design width. Every dimension lookup
 * and getDisplayMetrics first calls getAdjustedMetrics. That method recomputes the targets when
 * none exist yet or when ScreenSizeHelper's base size has changed. It then writes them into this
 * instance's metrics and the system metrics before super resolves the value. Until
 * ScreenSizeHelper reports a nonzero base size, the metrics are returned unmodified.
 */
package app.convert

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import cn.zenrevik.base.log.KwLog

class SuitableScaleResources(
    assetManager: AssetManager?,
    displayMetrics: DisplayMetrics?,
    configuration: Configuration?,
    private var isBaseOnWidth: Boolean
) : Resources(assetManager, displayMetrics, configuration) {
    /**
     * Target values from updateTargetDensity; a density of 0 marks them as not computed.
     */
    private var scaledDensity = 0.0f
    private var densityDpi = 0
    private var density = 0.0f
    /**
     * The base size the targets were computed from, compared with ScreenSizeHelper to detect a
     * change.
     */
    private var baseScreenSize = 0

    private fun updateTargetDensity(displayMetrics: DisplayMetrics?, configuration: Configuration?) {
        // Without force, this measures only while ScreenSizeHelper's screen height is still -1.
        ScreenSizeHelper.updateScreenMetrics(false, displayMetrics, configuration)
        val designSize = ScreenSizeHelper.getDesignWidth().toFloat()
        val baseScreenSize: Int
        if (this.isBaseOnWidth) {
            baseScreenSize = ScreenSizeHelper.getBaseScreenWidth()
        } else {
            baseScreenSize = ScreenSizeHelper.getBaseScreenHeight()
        }
        if (designSize != 0.0f) {
            if (baseScreenSize != 0) {
                this.baseScreenSize = baseScreenSize
                // For a base width of 1080 and a design width of 540, density is 2.0 and
                // densityDpi is 320.
                this.density = baseScreenSize * 1.0f / designSize
                this.densityDpi = (160 * this.density).toInt()
                // Keeps the display's font-scale ratio: display density 2.0 with scaled density
                // 2.6 and a target of 3.0 gives 3.0 * 2.6 / 2.0 = 3.9.
                this.scaledDensity = this.density * ScreenSizeHelper.getScaledDensityValue() * 1.0f / ScreenSizeHelper.getDensity()
                KwLog.logDebug(TAG, "isBaseOnWidth = " + this.isBaseOnWidth + ", designSize = " + designSize + " baseScreenSize = " + baseScreenSize + ", targetDensity = " + this.density + ", targetDensityDpi = " + this.densityDpi + ", targetScaledDensity = " + this.scaledDensity + " oldDen = " + ScreenSizeHelper.getDensity() + " configWDp = " + this.configuration.screenWidthDp + ", configHDp = " + this.configuration.screenHeightDp)
                return
            }
        }
        // Reached when the base size is 0; density then stays 0, so needsUpdate remains true and
        // the next lookup retries.
        KwLog.logDebug(TAG, "findTargetDensity err init not over")
    }

    private fun needsUpdate(): Boolean {
        // True before the first successful computation, or when the base size has changed, for
        // example after setScreenSize or reset.
        return this.density == 0.0f || this.baseScreenSize != (if (this.isBaseOnWidth) ScreenSizeHelper.getBaseScreenWidth() else ScreenSizeHelper.getBaseScreenHeight())
    }

    private fun getAdjustedMetrics(displayMetrics: DisplayMetrics?, configuration: Configuration?): DisplayMetrics {
        val displayMetrics2: DisplayMetrics
        if (this.needsUpdate()) {
            this.updateTargetDensity(displayMetrics, configuration)
        }
        // Checked again because the update can fail; in that case the metrics are returned
        // untouched.
        if (this.needsUpdate()) {
            displayMetrics2 = super.getDisplayMetrics()
        } else {
            // The process-wide system metrics are overwritten as well, so code that reads
            // Resources.getSystem() sees the same target density.
            val displayMetrics3 = Resources.getSystem().displayMetrics
            displayMetrics3.density = this.density
            displayMetrics3.densityDpi = this.densityDpi
            displayMetrics3.scaledDensity = this.scaledDensity
            displayMetrics2 = super.getDisplayMetrics()
            displayMetrics2.density = this.density
            displayMetrics2.densityDpi = this.densityDpi
            displayMetrics2.scaledDensity = this.scaledDensity
        }
        return displayMetrics2
    }

    fun setBaseOnWidth(isBaseOnWidth: Boolean) {
        this.isBaseOnWidth = isBaseOnWidth
        // Zeroing density forces a recompute on the new axis from this instance's own metrics and
        // configuration.
        this.density = 0.0f
        this.getAdjustedMetrics(super.getDisplayMetrics(), super.getConfiguration())
    }

    override fun getDimension(id: Int): Float {
        // The target density is applied before super converts the dimension, so dp values scale
        // with the design size.
        this.getAdjustedMetrics(null, null)
        return super.getDimension(id)
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        this.getAdjustedMetrics(null, null)
        return super.getDimensionPixelOffset(id)
    }

    override fun getDimensionPixelSize(id: Int): Int {
        this.getAdjustedMetrics(null, null)
        return super.getDimensionPixelSize(id)
    }

    override fun getDisplayMetrics(): DisplayMetrics {
        val displayMetrics: DisplayMetrics
        // On first use or after a size change, this Resources' own metrics and configuration are
        // passed to the update.
        if (this.needsUpdate()) {
            displayMetrics = this.getAdjustedMetrics(super.getDisplayMetrics(), super.getConfiguration())
        } else {
            displayMetrics = this.getAdjustedMetrics(null, null)
        }
        return displayMetrics
    }

    override fun getValueForDensity(id: Int, valueDensity: Int, outValue: TypedValue, resolveRefs: Boolean) {
        this.getAdjustedMetrics(null, null)
        super.getValueForDensity(id, valueDensity, outValue, resolveRefs)
    }

    companion object {
        private const val TAG = "SuitableScaleResource"
    }
}
