/*
 * Base class for pull-to-refresh header views, built in a fixed order in the constructor: read the
 * error string, inflate getLayoutId into this frame, bind views with initViews, then apply the
 * skin's deep mode. The callbacks are empty defaults.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

public abstract class BaseRefreshHeader extends FrameLayout implements CommonRefreshLayout.HeaderCallback {
    protected String errorText;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public abstract void updateTheme(boolean deepMode);

    public BaseRefreshHeader(@NonNull Context context) {
        super(context);
        this.init(context);
    }

    private void init(Context context) {
        this.errorText = context.getResources().getString(R.string.refresh_loading_error);
        // Inflates without a guard, because the private init runs only once, from the constructor.
        LayoutInflater.from(context).inflate(this.getLayoutId(), this, true);
        this.initViews();
        this.updateTheme(SkinManager.getInstance().isDeepMode());
    }

    public void onIdle(int move, int max) {
    }

    public void onPrepare(int move, int max) {
    }

    public void onRelease(int move, int max) {
    }

    public void onStart(int move, int max) {
    }

    public void onError(int move, int max) {
    }

    /**
     * The default offset is zero, and neither header subclass here overrides it.
     */
    public int getOffset() {
        return 0;
    }
}
