/*
 * Tints views and drawables with one solid color through a color matrix that replaces every
 * pixel's RGB with the color's RGB and scales pixel alpha by the color's alpha. getInstance hands
 * out one shared object, and each apply call builds a fresh filter from its reused matrix.
 */
package skin;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusixxxxx.R;

public class SkinColorFilter {
    /**
     * Created lazily on first getInstance call, under a class lock.
     */
    private static SkinColorFilter instance;
    /**
     * Reused for every filter; each call overwrites all twenty entries before use.
     */
    private ColorMatrix colorMatrix;

    private SkinColorFilter() {
    }

    private ColorMatrixColorFilter createColorFilter(int colorIntValue) {
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        // Rows yield R'=red, G'=green, B'=blue, A'=A*alpha/255; for color 0x80FF0000 and pixel
        // alpha 200, the result is pure red with alpha about 100.
        colorMatrix.set(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, (float) Color.red(colorIntValue), 0.0f, 0.0f, 0.0f, 0.0f, (float) Color.green(colorIntValue), 0.0f, 0.0f, 0.0f, 0.0f, (float) Color.blue(colorIntValue), 0.0f, 0.0f, 0.0f, ((float) Color.alpha(colorIntValue)) / 255.0f, 0.0f });
        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static SkinColorFilter getInstance() {
        if (instance == null) {
            synchronized (SkinColorFilter.class) {
                if (instance == null) {
                    instance = new SkinColorFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Only ImageView and TextView are handled; an ImageView gets both its image and background
     * tinted, a TextView only its background, and other views are left unchanged.
     */
    public void applyToView(View view, int colorIntValue) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(createColorFilter(colorIntValue));
            applyToDrawable(view.getBackground(), colorIntValue);
        } else if (view instanceof TextView) {
            applyToDrawable(view.getBackground(), colorIntValue);
        }
    }

    public void applyToDrawable(Drawable drawable, int colorIntValue) {
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(createColorFilter(colorIntValue));
    }

    public void applyHighlight(Drawable drawable) {
        // The highlight color comes from the active skin, falling back to the app's own value.
        applyToDrawable(drawable, SkinManager.getInstance().getSkinColor(R.color.text_color_highlight));
    }
}
