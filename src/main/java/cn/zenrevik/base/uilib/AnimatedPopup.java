package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup shown below an anchor, with an enter/exit animation style; while it shows, the screen
 * behind it is dimmed by the given ratio (0 keeps it as it is).
 */
public class AnimatedPopup extends PopupWindow {

    /** The system's popup animation. */
    public static final int DEFAULT_STYLE = android.R.style.Animation_Dialog;

    public int animStyle = DEFAULT_STYLE;

    private final Activity activity;
    private int offsetY;

    public AnimatedPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setContent(View content) {
        setContentView(content);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Shows the popup below the anchor, moved by the offsets, dimming the screen behind by the ratio. */
    public void show(View anchor, int offsetX, float dimRatio, int extraOffsetY) {
        setAnimationStyle(animStyle);
        if (dimRatio > 0f && activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f - dimRatio;
            activity.getWindow().setAttributes(lp);
        }
        showAsDropDown(anchor, offsetX, offsetY + extraOffsetY);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp.alpha != 1f) {
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        }
    }
}
