/*
 * Shows a guide image loaded from a URL, with a close button that dismisses the dialog and then
 * calls an optional caller listener. The image is loaded at a fixed size taken from dimension
 * resources, and the same loading drawable serves as both placeholder and error image. Showing is
 * skipped while the owning activity is finishing, and the window's decor padding is cleared after
 * it is shown.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusixxxxx.R;

import imageloader.ImageLoader;

public class GuideDialog extends BaseDialog
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private ImageView closeButton;
    private ImageView guideImage;
    /**
     * A null URL passed to the constructor is stored as an empty string, so the loader never
     * receives null from it.
     */
    private String imageUrl;
    private View.OnClickListener closeListener;
    private Context context;

    public GuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.setCancelable(true);
        // Back dismisses the dialog; a touch outside its window does not.
        this.setCanceledOnTouchOutside(false);
    }

    public GuideDialog(@NonNull Context context, String imageUrl) {
        this(context, R.style.KwDialog);
        this.imageUrl = imageUrl;
        if (this.imageUrl == null) {
            this.imageUrl = "";
        }
    }

    private boolean isActivityAlive() {
        return this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing();
    }

    /**
     * Returns false without showing when the activity is finishing. Otherwise it shows, zeroes the
     * decor view's padding and writes the window attributes back.
     */
    private boolean showWithPadding() {
        if (!this.isActivityAlive()) {
            return false;
        }
        super.show();
        Window w = this.getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        View view = w.getDecorView();
        view.setPadding(0, 0, 0, 0);
        w.setAttributes(params);
        return true;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_guidebar);
        this.closeButton = (ImageView) this.findViewById(R.id.guidebar_close);
        this.guideImage = this.findViewById(R.id.guidebar_image);
        // The loader uses the application instance rather than the dialog context; the target size
        // is the x400 by x511 dimension pair, in pixels.
        ImageLoader.with(KwApp.getInstance()).load(this.imageUrl)
                .apply(ImageLoader.defaultOptions()
                .override(this.context.getResources().getDimensionPixelSize(R.dimen.x400),
                        this.context.getResources().getDimensionPixelSize(R.dimen.x511))
                .placeholder(R.drawable.my_icon_skin_loading_small)
                .error(R.drawable.my_icon_skin_loading_small)).into(this.guideImage);
        this.setOnDismissListener(this);

        // Dismisses first, then tells the caller, passing the close button as the clicked view.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDialog.this.dismiss();
                if (GuideDialog.this.closeListener != null) {
                    GuideDialog.this.closeListener.onClick(v);
                }
            }

        };
        this.closeButton.setOnClickListener(listener);
        this.setOnShowListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releases the image view reference once the dialog is dismissed.
        this.guideImage = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void show() {
        // Nothing is shown while the owning activity is finishing.
        if (!this.isActivityAlive()) {
            return;
        }
        super.show();
        this.showWithPadding();
    }

}
