package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import cn.zenrevik.base.imageloader.glide.GlideRequestBuilder;

/**
 * The image requests of one context (activity, fragment or the app): each load gives a
 * {@link GlideRequestBuilder} that takes the app's options and a view or callback to load into.
 */
public class ImageRequestManager {

    private final RequestManager glide;

    public ImageRequestManager(RequestManager glide) {
        this.glide = glide;
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return new GlideRequestBuilder<>(glide.asBitmap());
    }

    public GlideRequestBuilder<Drawable> load(Object model) {
        return new GlideRequestBuilder<Drawable>(glide.asDrawable()).loadModel(model);
    }

    public GlideRequestBuilder<Drawable> loadUrl(String url) {
        return new GlideRequestBuilder<Drawable>(glide.asDrawable()).loadUrl(url);
    }

    public GlideRequestBuilder<Drawable> loadResource(int resId) {
        return new GlideRequestBuilder<Drawable>(glide.asDrawable()).loadResource(resId);
    }

    public GlideRequestBuilder<Drawable> loadDrawable(Drawable drawable) {
        return new GlideRequestBuilder<Drawable>(glide.asDrawable()).loadModel(drawable);
    }

    /** Cancels the target's load and frees what it holds. */
    public void clear(Target<?> target) {
        glide.clear(target);
    }
}
