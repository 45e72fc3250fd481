/*
 * A ConstraintLayout that overrides measure, layout, draw and requestLayout. It keeps a flag that
 * requestLayout raises and the next onDraw clears. It reads the current time in each pass and
 * otherwise defers to the superclass.
 */
package cn.zenrevik.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class MainViewMonitor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    /**
     * True from a requestLayout call until the next onDraw.
     */
    private var layoutRequested = false
    override fun onDraw(canvas: Canvas) {
        if (layoutRequested) {
            layoutRequested = false
        }
        System.currentTimeMillis()
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        System.currentTimeMillis()
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        System.currentTimeMillis()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun requestLayout() {
        if (!layoutRequested) {
            layoutRequested = true
        }
        // super is called whatever the flag is, so layout requests always go through.
        super.requestLayout()
    }
}
