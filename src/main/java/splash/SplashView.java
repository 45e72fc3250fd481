package splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adview.SplashAdView;

/**
 * The area of the welcome screen in which the splash ad shows. attach puts it over the whole root
 * view; release takes it out again.
 */
public class SplashView extends SplashAdView {

    public SplashView(Context context) {
        super(context);
    }

    public void attach(View rootView) {
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(this, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void release() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
