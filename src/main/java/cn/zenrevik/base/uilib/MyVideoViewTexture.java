/*
 * Keeps the wanted looping and volume in fields and applies them to the MediaPlayer that the
 * prepared callback hands over, so values set before the video is ready still take effect, and
 * later changes reach the stored player at once. stopPlayback drops that player. With SCALE_FILL,
 * measuring takes the size the parent offers rather than one shaped by the video.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The relax page's background video: a video view that can loop, play muted and fill its area
 * (scale type 2) instead of keeping the video's shape.
 */
public class MyVideoViewTexture extends VideoView {

    public static final int SCALE_FILL = 2;

    private boolean looping;
    private float volume = 1f;
    private int scaleType;
    private MediaPlayer player;

    public MyVideoViewTexture(Context context) {
        this(context, null);
    }

    public MyVideoViewTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the prepared player so setLooping and setVolume can reach it directly later.
        setOnPreparedListener(mp -> {
            player = mp;
            mp.setLooping(looping);
            mp.setVolume(volume, volume);
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Before prepare the value is only stored, and the prepared callback applies it.
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    public void stopPlayback() {
        // Cleared before stopping so the setters leave the released player alone and only store
        // values for the next prepare.
        player = null;
        super.stopPlayback();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleType == SCALE_FILL) {
            // getDefaultSize with 0 gives the spec's size for exact and at-most specs, and 0 only
            // when unspecified, so the view takes all the space it is given.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
