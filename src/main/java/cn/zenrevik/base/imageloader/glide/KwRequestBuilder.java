/*
 * RequestBuilder subclass that keeps the builder typed as KwRequestBuilder across a chain of
 * option, listener and load calls. KwRequestManager.as creates each instance through the
 * package-private constructor. Every override forwards its arguments to RequestBuilder and casts
 * the result. The casts hold because the base methods return this builder or a clone of it, and
 * clone keeps the runtime class.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * @param <T> transcode type
 */
public class KwRequestBuilder<T> extends RequestBuilder<T> {

    /**
     * Package-private, so only code in this package, such as KwRequestManager.as, builds one. T is
     * the class the loaded resource is transcoded to, such as Bitmap or Drawable.
     */
    KwRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
                     @NonNull Class<T> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> addListener(@Nullable RequestListener<T> requestListener) {
        // Adds this listener alongside any already set, whereas listener below replaces them.
        return (KwRequestBuilder<T>) super.addListener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Merges the given options into this request's options, and values set in o take
        // precedence over those already here.
        return (KwRequestBuilder<T>) super.apply(o);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> centerCrop() {
        return (KwRequestBuilder<T>) super.centerCrop();
    }

    @CheckResult
    @Override
    public KwRequestBuilder<T> clone() {
        // Copies the builder, so the copy can be changed or started separately from this one.
        return (KwRequestBuilder<T>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> decode(@NonNull Class<?> resourceClass) {
        return (KwRequestBuilder<T>) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        // Overrides disk caching for this request only, on top of the defaults the manager
        // applied.
        return (KwRequestBuilder<T>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> downsample(@NonNull DownsampleStrategy strategy) {
        return (KwRequestBuilder<T>) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> error(@DrawableRes int resourceId) {
        return (KwRequestBuilder<T>) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> error(@Nullable Drawable drawable) {
        return (KwRequestBuilder<T>) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> fitCenter() {
        return (KwRequestBuilder<T>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> listener(@Nullable RequestListener<T> requestListener) {
        // Replaces every listener added before with this one; passing null clears them.
        return (KwRequestBuilder<T>) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable Bitmap bitmap) {
        // Each load overload sets the model to fetch. The Object form accepts any model that a
        // registered loader handles, such as the DrawableModel type that KwGlideModule registers.
        return (KwRequestBuilder<T>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable Drawable drawable) {
        return (KwRequestBuilder<T>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // An Integer model is read as a drawable or raw resource id, as the annotations mark.
        return (KwRequestBuilder<T>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable Object model) {
        return (KwRequestBuilder<T>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable String model) {
        return (KwRequestBuilder<T>) super.load(model);
    }

    @NonNull
    @Override
    public KwRequestBuilder<T> lock() {
        // Locks the options, so later changes on this builder throw.
        return (KwRequestBuilder<T>) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> onlyRetrieveFromCache(boolean isTransformationRequired) {
        // True restricts the load to cached data, so an uncached image fails instead of being
        // fetched.
        return (KwRequestBuilder<T>) super.onlyRetrieveFromCache(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> optionalCenterCrop() {
        return (KwRequestBuilder<T>) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> optionalCenterInside() {
        return (KwRequestBuilder<T>) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> optionalCircleCrop() {
        return (KwRequestBuilder<T>) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> placeholder(int placeholderId) {
        // Shown while the load runs. KwRequestOptions.applyTransformations adds its cached
        // placeholder only when neither this nor error has been set on the builder.
        return (KwRequestBuilder<T>) super.placeholder(placeholderId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> override(int width, int height) {
        // Loads at this pixel size instead of the target view's measured size.
        return (KwRequestBuilder<T>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> fallback(@DrawableRes int resourceId) {
        // Shown when the model is null, while error covers loads that fail.
        return (KwRequestBuilder<T>) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> placeholder(@Nullable Drawable drawable) {
        return (KwRequestBuilder<T>) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> priority(@NonNull Priority priority) {
        return (KwRequestBuilder<T>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> KwRequestBuilder<T> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (KwRequestBuilder<T>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (KwRequestBuilder<T>) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Multiplies the load size by a factor in 0 to 1; for a 400 by 400 target, 0.25 loads at
        // 100 by 100.
        return (KwRequestBuilder<T>) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> skipMemoryCache(boolean skipMemoryCache) {
        return (KwRequestBuilder<T>) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Applies one bitmap transformation in place of any set before.
        return (KwRequestBuilder<T>) super.transform(transformation);
    }

    @SuppressWarnings({"unchecked", "varargs"})
    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Runs the transformations in array order, each on the result of the previous one.
        return (KwRequestBuilder<T>) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> useAnimationPool(boolean isVisible) {
        // When true, animated resources are decoded on Glide's separate animation thread pool.
        return (KwRequestBuilder<T>) super.useAnimationPool(isVisible);
    }

}
