/*
 * Draws a placeholder made of a faint rounded background and a ring with an arc cut out of it.
 * buildPath computes both paths from the bounds and corner radii, and draw only fills the cached
 * paths. Bounds and state changes first tell boundsListener, then rebuild the paths and
 * invalidate. setCornerRadii rebuilds without notifying. Intrinsic size is the current bounds, so
 * it is zero until setBounds is called.
 */
package ui.placeholder

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.min

/**
 * 占位图：圆角背景加中间的加载图形
 */
class PlaceholderDrawable : Drawable() {

    /**
     * Both colors have low alpha. strokeColor paints the rounded background, and fillColor paints
     * the ring.
     */
    private val fillColor = "#20909090"
    private val strokeColor = "#10909090"

    /**
     * The ring's outer radius is 65% of half the shorter side, and its hole radius is 25% of that
     * outer radius.
     */
    private val circleRatio = 65f / 100
    private val innerRatio = 25f / 100

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(fillColor)
        style = Paint.Style.FILL
    }

    /**
     * Despite its name, this paint fills; it draws the background rectangle.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor(strokeColor)
        style = Paint.Style.FILL
    }

    private val spinnerPath = Path()
    private var cornerRadius = 0f

    private val roundRectPath = Path()

    /**
     * cornerRadius is still 0 here, so all corners are square until setCornerRadii is called.
     */
    private var cornerRadii = FloatArray(8) {
        cornerRadius
    }

    private fun buildPath(bounds: Rect) {
        roundRectPath.reset()

        // cornerRadii holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        roundRectPath.addRoundRect(RectF(bounds), cornerRadii, Path.Direction.CW)
        spinnerPath.reset()
        val width = bounds.width()
        val height = bounds.height()
        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()
        // For bounds of 200x100: 100 / 2 * 0.65 = 32.5 outer radius, and 32.5 * 0.25 = 8.125 hole
        // radius. The arc radius is then 32.5 * 0.7 = 22.75, drawn with a stroke 8.125 * 0.6 =
        // 4.875 wide.
        val outerRadius = min(width, height) / 2f * circleRatio
        val strokeWidth = outerRadius * innerRatio

        val outerCirclePath = Path().apply {
            addCircle(centerX, centerY, outerRadius, Path.Direction.CW)
        }

        val innerCirclePath = Path().apply {
            addCircle(centerX, centerY, strokeWidth, Path.Direction.CW)
        }

        // Despite the name, this is a Path. It is a 53-degree arc from 200 degrees, stroked with
        // round caps, and getFillPath turns the stroke into a filled outline so it can be used in
        // path operations.
        val centerCirclePath = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            this.strokeWidth = strokeWidth * 0.6f
        }.let { paint ->
            val start = 200f
            val sweep = 53f
            Path().apply {
                addArc(
                    centerX - (outerRadius * 0.7f),
                    centerY - (outerRadius * 0.7f),
                    centerX + (outerRadius * 0.7f),
                    centerY + (outerRadius * 0.7f),
                    start,
                    sweep
                )
            }.let {
                val path = Path()
                paint.getFillPath(it, path)
                path
            }
        }
        // The outer circle minus the hole gives the ring; removing the arc outline then leaves a
        // rounded gap in it.
        spinnerPath.op(outerCirclePath, innerCirclePath, Path.Op.DIFFERENCE)
        spinnerPath.op(centerCirclePath, Path.Op.DIFFERENCE)
    }

    /**
     * Parameters take bottom-left before bottom-right, but the array stores corners clockwise, so
     * bottom-right is written first.
     */
    fun setCornerRadii(
        radiusTopLeft: Float,
        radiusTopRight: Float,
        radiusBottomLeft: Float,
        radiusBottomRight: Float
    ) {
        cornerRadii = floatArrayOf(
            radiusTopLeft,
            radiusTopLeft,
            radiusTopRight,
            radiusTopRight,
            radiusBottomRight,
            radiusBottomRight,
            radiusBottomLeft,
            radiusBottomLeft
        )
        // Rebuilds from the current bounds at once; boundsListener is not told.
        buildPath(bounds)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(roundRectPath, strokePaint)
        canvas.drawPath(spinnerPath, fillPaint)
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    /**
     * Every state change rebuilds the paths and notifies the listener; super's result is passed
     * through unchanged.
     */
    override fun onStateChange(state: IntArray): Boolean {
        val intArray = super.onStateChange(state)
        boundsListener?.onBoundsChanged(bounds?.width() ?: 0, bounds?.height() ?: 0, cornerRadii)
        buildPath(bounds)
        invalidateSelf()
        return intArray
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boundsListener?.onBoundsChanged(bounds.width(), bounds.height(), cornerRadii)
        buildPath(bounds)
        invalidateSelf()
    }

    /**
     * Replaces the alpha of both paints' colors, overriding their own low alpha.
     */
    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Holds one listener; each setBoundsListener call replaces the previous one.
     */
    private var boundsListener: PlaceholderBoundsListener? = null

    fun setBoundsListener(listener: PlaceholderBoundsListener) {
        this.boundsListener = listener
    }

}
