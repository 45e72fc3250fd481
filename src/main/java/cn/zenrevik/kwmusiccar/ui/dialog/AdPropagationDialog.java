/*
 * Shows an ad image in a dialog whose size comes from dimension resources and is swapped between
 * landscape and portrait. The constructor inflates the layout at once, so loadAd can be called
 * right after construction. loadAd shows a loading view, starts a rounded-corner image request
 * into the ad image, and hides the loading view when the request fails or completes. Tapping the
 * close button runs dismiss. After the base class cleanup, dismiss resets
 * AdPopupManager.currentAdIndex to -1 and posts an AD_OBSERVER event whose callback calls
 * onAdDialogDismissed.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ad.AdObserver;
import adpopup.AdPopupManager;
import events.EventKeys;
import event.EventBus;
import imagetarget.ImageLoadCallback;
import imageload.TranscodeListener;
import imageloader.ImageLoader;
import style.ButtonStyler;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusixxxxx.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class AdPropagationDialog extends BaseDialog implements View.OnClickListener {

    private ImageView adImage;
    private View loadingView;

    public AdPropagationDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        View dialogView = View.inflate(context, R.layout.dialog_tencent_ad_propagation, null);
        // Clears the default window background, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int longWidth = context.getResources().getDimensionPixelSize(R.dimen.x720);
        int shortWidth = context.getResources().getDimensionPixelSize(R.dimen.y460);
        boolean isPortrait = ScreenUtils.resolvePortrait(false, context);
        // Landscape uses x720 as width and y460 as height, and portrait swaps them. If those
        // resolve to 720 and 460 px, a landscape 720 by 460 dialog becomes 460 by 720 in portrait.
        ViewGroup.LayoutParams params = isPortrait ? new ViewGroup.LayoutParams(shortWidth, longWidth) : new ViewGroup.LayoutParams(longWidth, shortWidth);
        setContentView(dialogView, params);

        adImage = findViewById(R.id.iv_ad_propagation);
        loadingView = findViewById(R.id.layout_loading);
        findViewById(R.id.iv_ad_propagation_close).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs after super.dismiss, so the base class hooks run before the index is reset to
        // -1 and observers are notified.
        AdPopupManager.currentAdIndex = -1;
        EventBus.getInstance().post(EventKeys.AD_OBSERVER, new EventBus.EventCallback<AdObserver>() {
            @Override
            public void call() {
                ob.onAdDialogDismissed();
            }
        });
    }

    public void loadAd(String imgUrl) {
        // With no image view or a null URL, nothing is requested and the loading view is left as
        // it was.
        if (adImage == null || imgUrl == null) {
            return;
        }
        String imageSource = imgUrl;
        KwRequestOptions options = ImageLoader.requestOptions().setPlaceholderResource(1).setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888).enableTransformations()
                .addTransformation(new RoundedCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.x12)));
        // The loading view is shown before the request starts and is hidden in both listener
        // callbacks, so it goes away whether the image arrives or fails.
        ButtonStyler.showView(loadingView);
        ImageLoader.with(getContext()).load(imageSource).apply(options).setTranscodeListener(new TranscodeListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, ImageLoadCallback<Drawable> target, boolean isFirstResource) {
                ButtonStyler.hideView(loadingView);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, ImageLoadCallback<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ButtonStyler.hideView(loadingView);
                return false;
            }
        }).into(adImage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ad_propagation_close) {
            dismiss();
        }
    }
}
