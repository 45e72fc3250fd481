/*
 * Draws a switch from bitmaps: a track image picked by the selected state and the skin mode, and a
 * thumb at one end of the track. Sizes come from styled attributes read once in init, and onDraw
 * positions both drawables from them.
 */
package cn.zenrevik.base.uilib

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CompoundButton
import cn.zenrevik.kwmusixxxxx.R.styleable
import cn.zenrevik.kwmusixxxxx.R
import skin.SkinManager

class ImageSwitch(context: Context, attrs: AttributeSet) : CompoundButton(context, attrs) {

    private val thumbDrawable = context.getDrawable(R.mipmap.thumb_image)
    private val trackOnDrawable = context.getDrawable(R.mipmap.track_image_on)
    private var trackOffDrawable = context.getDrawable(R.mipmap.track_image_off_white)

    private var thumbSize: Int = -0
    private var trackWidth: Int = -0
    private var trackHeight: Int = -0
    private var thumbMargin: Int = -0

    /**
     * Initializes the switch.
     */
    init {
        // Deep mode uses the white off-track image and other modes use the black one. This
        // replaces the field initializer's value.
        trackOffDrawable = if (SkinManager.getInstance().isDeepMode()) {
            context.getDrawable(R.mipmap.track_image_off_white)
        } else {
            context.getDrawable(R.mipmap.track_image_off_black)
        }

        //获取自定义属性参数
        val ta = context.obtainStyledAttributes(attrs, styleable.ImageSwitch)

        // A missing attribute falls back to 0, which gives the track or thumb empty bounds.
        thumbSize = ta.getDimensionPixelSize(styleable.ImageSwitch_thumbSize, 0)
        trackWidth = ta.getDimensionPixelSize(styleable.ImageSwitch_trackWidth, 0)
        trackHeight = ta.getDimensionPixelSize(styleable.ImageSwitch_trackHeight, 0)
        thumbMargin = ta.getDimensionPixelSize(styleable.ImageSwitch_thumbMargin, 0)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //Draw track
        var track = if (isSelected) trackOnDrawable else trackOffDrawable
        track?.setBounds(0, 0, trackWidth, trackHeight)
        track?.draw(canvas)

        //Draw the thumb
        val y: Int = (trackHeight - thumbSize) / 2
        // When selected, the thumb sits at the right end, inset by thumbMargin. For example,
        // trackWidth 100, thumbSize 30 and margin 5 give x = 65. Otherwise x equals the margin.
        val x = if (isSelected) trackWidth - thumbSize - thumbMargin else thumbMargin
        val thumb = thumbDrawable
        thumb?.setBounds(x, y, thumbSize + x, thumbSize + y)
        thumb?.draw(canvas)
    }
}
