package cn.zenrevik.base.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Tints every frame of a frame animation, so that a loading animation follows the skin's colour.
 */
public final class AnimationTinter {
    private static final AnimationTinter INSTANCE = new AnimationTinter();

    private AnimationTinter() {
    }

    public static AnimationTinter getInstance() {
        return INSTANCE;
    }

    public void applyTint(AnimationDrawable animation, int color) {
        if (animation == null) {
            return;
        }
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            Drawable frame = animation.getFrame(i);
            if (frame != null) {
                frame.mutate().setTint(color);
            }
        }
    }
}
