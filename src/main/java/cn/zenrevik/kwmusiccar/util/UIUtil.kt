/*
 * Lets touches on a parent view drive one of its children, such as a seek bar, by forwarding
 * rebuilt events to the child. The listener goes on the child's parent and caches the child's hit
 * rect on first use. Touches inside a vertically widened band are translated and sent to the
 * child. A touch outside the band after a handled one sends the child a cancel.
 */
package cn.zenrevik.kwmusiccar.util

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.base.log.KwLog

object UIUtil {


    /**
     * 将父view的touch事件转移到子view(比如把在parent view上滑动转发给seekbar)
     */
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun forwardTouchToParent(target: View?) {
        //向父View方向扩展触摸区域
        forwardTouchToParentWithMargin(target, 200)
    }

    /**
     * 将父view的touch事件转移到子view(这里控制的是在父view何方停止响应)
     */
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun forwardTouchToParentWithMargin(target: View?, hitOutMargin: Int) {
        target ?: return
        val viewParent = target.parent as? ViewGroup ?: return
        val seekBarRect = Rect()
        var isHit = false
        viewParent.setOnTouchListener { view, event ->
            if (seekBarRect.isEmpty) {
                target.getHitRect(seekBarRect)
            }
            KwLog.logDebug("UIUtil", "点击了parent")
            var res = false
            // Only the vertical band is widened by hitOutMargin; horizontally the touch must fall
            // within the child's own left and right. With top 100, bottom 140 and margin 200, any
            // y from -100 to 440 counts.
            if ((event.y < seekBarRect.top - hitOutMargin || event.y > seekBarRect.bottom + hitOutMargin)
                || (event.x < seekBarRect.left || event.x > seekBarRect.right)
            ) {
                if (isHit) {
                    val dispatchedEvent = MotionEvent.obtain(
                        event.downTime,
                        event.eventTime,
                        MotionEvent.ACTION_CANCEL,
                        event.x - seekBarRect.left,
                        seekBarRect.top + seekBarRect.height() / 2f,
                        event.metaState
                    )
                    KwLog.logDebug("UIUtil", "非命中-发送cancel，处理结果：${target.onTouchEvent(dispatchedEvent)}")
                    dispatchedEvent.recycle()
                }
            } else {
                // Asking the grandparent not to intercept keeps an enclosing scroller from taking
                // the drag; this is released on up or cancel.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    viewParent.requestFocus()
                    viewParent.parent.requestDisallowInterceptTouchEvent(true)
                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    viewParent.parent.requestDisallowInterceptTouchEvent(false)
                }
                // seekbar居中Y值， where x，y are local coordinates in the targetView view
                //注意：target的bounds为null时，得到的是 TopLeft=（0，0） bottomRight=（0，0）的Rect
                val targetYPositionVertical = seekBarRect.top + seekBarRect.height() / 2f
                // x is shifted by the rect's left, so a touch at 350 with left 50 arrives as 300,
                // and y is pinned to the rect's middle, 120 in the example above.
                val dispatchedEvent = MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x - seekBarRect.left,
                    targetYPositionVertical,
                    event.metaState
                )

                res = target.onTouchEvent(dispatchedEvent)
                KwLog.logDebug("UIUtil", "命中了，处理结果：$res")
                dispatchedEvent.recycle()
                if (res) {
                    isHit = true
                }
            }
            res
        }
    }
}
