/*
 * Base class for load-more footer views. The constructor loads the shared error string, inflates
 * the subclass layout, binds its views and applies the current skin mode. Subclass fields must
 * have no initializers, because getLayoutId, initViews and updateTheme all run inside this
 * constructor.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

public abstract class BaseRefreshFooter extends FrameLayout implements CommonRefreshLayout.FooterCallback {
    /**
     * Default text from refresh_loading_error, shown by subclasses when a failed state has no
     * message.
     */
    protected String errorText;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public abstract void updateTheme(boolean deepMode);

    public BaseRefreshFooter(@NonNull Context context) {
        super(context);
        this.init(context);
    }

    public void init(Context context) {
        this.errorText = this.getContext().getResources().getString(R.string.refresh_loading_error);
        this.inflateLayout(context);
        this.updateTheme(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Inflates only while the frame has no children, so calling the public init again adds no
     * second copy of the layout and does not rebind views.
     */
    private void inflateLayout(Context context) {
        if (this.getChildCount() == 0) {
            LayoutInflater.from(context).inflate(this.getLayoutId(), this, true);
            this.initViews();
        }
    }

    public void onIdle(int move) {
    }

    public void onPrepare(int move) {
    }

    public void onRelease(int move) {
    }

    public void onError(int move) {
    }
}
