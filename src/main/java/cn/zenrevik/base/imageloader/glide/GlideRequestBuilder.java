/*
 * Wraps a Glide RequestBuilder so that callers build an image request through chained calls. Each
 * call forwards to the wrapped builder and returns this wrapper. Options passed to apply are kept
 * so that into(ImageView) can add their transformations just before the load starts; the two
 * target-based into methods skip that step. One inner RequestListener is registered with Glide and
 * forwards failure and success to the TranscodeListener set last, handing it a wrapped target
 * whose onResourceReady does nothing. into and submit start the request, so load, options and
 * listener calls belong before them.
 */
package cn.zenrevik.base.imageloader.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;
import imageload.ImageLoadTarget;
import imageload.TranscodeListener;
import com.bumptech.glide.request.target.Target;

public class GlideRequestBuilder<TranscodeType> {
    /**
     * Raw-typed Glide builder that every call changes; all request configuration lives here, and
     * the wrapper adds only the kept options and the listener.
     */
    private RequestBuilder requestManager;
    /**
     * One delegate per builder; setTranscodeListener registers this same instance again and only
     * swaps the listener inside it, so the last listener set is the one that is called.
     */
    private ListenerDelegate listener = new ListenerDelegate();

    @Nullable
    private KwRequestOptions requestOptions;

    public GlideRequestBuilder(RequestBuilder requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * applyToOptions runs before getOptions is read, so the options are prepared before they reach
     * Glide. The reference is also kept so into(ImageView) can apply transformations later;
     * calling apply again replaces it.
     */
    public GlideRequestBuilder<TranscodeType> apply(@NonNull KwRequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        requestOptions.applyToOptions();
        requestManager.apply(requestOptions.getOptions());

        return this;
    }

    /**
     * Sets the disk cache strategy on the wrapped builder; diskCacheStrategy below routes here as
     * well.
     */
    public GlideRequestBuilder<TranscodeType> addListener(@NonNull DiskCacheStrategy listener) {
        requestManager.diskCacheStrategy(listener);

        return this;
    }

    /**
     * Transformations from the kept options are applied only on this path, right before Glide
     * starts loading into the view.
     */
    public GlideRequestBuilder<TranscodeType> into(ImageView view) {
        if (requestOptions != null) {
            requestOptions.applyTransformations(requestManager);
        }

        requestManager.into(view);
        return this;
    }

    /**
     * Loads into the Glide Target held by the callback and returns that same callback; kept
     * transformations are not applied here.
     */
    public ImageLoadCallback intoTarget(ImageLoadCallback glideTarget) {
        requestManager.into(glideTarget.getTarget());
        return glideTarget;
    }

    /**
     * Works like intoTarget but for an ImageLoadTarget, again without applying kept
     * transformations.
     */
    public ImageLoadTarget intoTargetWithResult(ImageLoadTarget glideTarget) {
        requestManager.into(glideTarget.getTarget());
        return glideTarget;
    }

    public GlideRequestBuilder<TranscodeType> setTranscodeListener(TranscodeListener<TranscodeType> transcodeListener) {
        this.listener.setDelegate(transcodeListener);
        requestManager.listener(this.listener);

        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        requestManager.load(resourceId);

        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadModel(@Nullable Object model) {
        requestManager.load(model);

        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadUrl(@Nullable String url) {
        requestManager.load(url);

        return this;
    }

    public GlideRequestBuilder<TranscodeType> setSkipCache(boolean skip) {
        requestManager.skipMemoryCache(skip);

        return this;
    }

    /**
     * The int goes to Glide's placeholder, so it is read as a placeholder drawable resource id.
     */
    public GlideRequestBuilder<TranscodeType> setIntOption(int val) {
        requestManager.placeholder(val);

        return this;
    }

    /**
     * Starts the request without a view and returns Glide's FutureTarget; calling get on it blocks
     * until the resource is loaded or the load fails.
     */
    public FutureTarget<TranscodeType> submitRequest() {
        return requestManager.submit();
    }

    // The names that the callers use for the calls above.

    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return loadModel(model);
    }

    /**
     * Typed alias of intoTarget, so callers can keep Glide's own method name.
     */
    public ImageLoadCallback<TranscodeType> into(ImageLoadCallback<TranscodeType> glideTarget) {
        return intoTarget(glideTarget);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return addListener(strategy);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return setSkipCache(skip);
    }

    /**
     * Passes the fixed target width and height in pixels to Glide's override.
     */
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        requestManager.override(width, height);
        return this;
    }

    public FutureTarget<TranscodeType> submit() {
        return submitRequest();
    }

    /**
     * Adapts Glide's RequestListener to the TranscodeListener; with no delegate set, both methods
     * return false, which lets Glide go on with its normal handling of the target.
     */
    private class ListenerDelegate implements RequestListener<TranscodeType> {
        private TranscodeListener<TranscodeType> delegate;

        public void setDelegate(TranscodeListener<TranscodeType> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
            if (this.delegate != null){
                // The real target is wrapped in NoOpTarget before it reaches the delegate, in both
                // failure and success.
                return delegate.onLoadFailed(e, model, new NoOpTarget<>(target), isFirstResource);
            }

            return false;
        }

        @Override
        public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
            if (this.delegate != null){
                return delegate.onResourceReady(resource, model, new NoOpTarget<>(target), dataSource, isFirstResource);
            }

            return false;
        }
    }

    /**
     * ImageLoadCallback around a Glide Target whose own onResourceReady ignores the resource; it
     * only lets the delegate see the target as an ImageLoadCallback.
     */
    private static class NoOpTarget<R> extends ImageLoadCallback<R> {
        public NoOpTarget(Target<R> view) {
            super(view);
        }

        @Override
        public void onResourceReady(R resource, @Nullable ImageLoadInfo<? super R> loadInfo) {
            //ignore
        }
    }
}
