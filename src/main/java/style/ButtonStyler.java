package style;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

/**
 * Small view helpers the screens share: show/hide (null views are skipped), the highlighted
 * state of option buttons, skin text colours and bitmap checks.
 */
public class ButtonStyler {
    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void makeInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Marks an option as the chosen one (its selected state drawables show it). */
    public static void highlight(View view) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    public static void unhighlight(View view) {
        if (view != null) {
            view.setSelected(false);
        }
    }

    public static void restore(View view) {
        unhighlight(view);
    }

    /** Title text in the current skin's main colour. */
    public static void applyTextStyle(TextView view) {
        if (view != null) {
            setTextColor(view, view.getResources().getColor(SkinManager.getInstance().isDeepMode()
                    ? R.color.kw_color_white : R.color.kw_color_black1));
        }
    }

    /** Message text in the current skin's secondary colour. */
    public static void applyMessageStyle(TextView view) {
        if (view != null) {
            setTextColor(view, view.getResources().getColor(SkinManager.getInstance().isDeepMode()
                    ? R.color.deep_text_c2 : R.color.shallow_text_c2));
        }
    }

    /** Background of a button or icon in the current skin. */
    public static void applyStyle(View view) {
        if (view != null) {
            view.setActivated(SkinManager.getInstance().isDeepMode());
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** True for a missing, recycled or empty bitmap. */
    public static boolean isInvalidBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }
}
