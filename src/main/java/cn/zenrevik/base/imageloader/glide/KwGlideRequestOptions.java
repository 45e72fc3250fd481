/*
 * RequestOptions subclass whose overrides only narrow each fluent method's return type to this
 * class, so a chain of calls stays typed as KwGlideRequestOptions. Each override passes its
 * arguments to RequestOptions unchanged and casts the result. The cast holds because the base
 * methods return either this instance or, once autoClone is set, a clone of it, and clone keeps
 * the runtime class. KwRequestManager relies on this when it converts any options it is given into
 * this type.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class KwGlideRequestOptions extends RequestOptions {

    @CheckResult
    @Override
    public KwGlideRequestOptions clone() {
        // Returns a separate copy, so changing the copy leaves these options unchanged.
        return (KwGlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions decode(@NonNull Class<?> resourceType) {
        return (KwGlideRequestOptions) super.decode(resourceType);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Chooses what Glide stores on disk and reads back from it, such as the all-false strategy
        // built in KwRequestOptions.disableDiskCache.
        return (KwGlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (KwGlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (KwGlideRequestOptions) super.encodeFormat(format);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int value) {
        // Quality must lie in the range 0 to 100 that the annotation gives; KwRequestOptions
        // passes 50 by default.
        return (KwGlideRequestOptions) super.encodeQuality(value);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions error(@DrawableRes int resourceId) {
        return (KwGlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions error(@Nullable Drawable drawable) {
        return (KwGlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions fitCenter() {
        return (KwGlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions format(@NonNull DecodeFormat format) {
        return (KwGlideRequestOptions) super.format(format);
    }

    @NonNull
    @Override
    public KwGlideRequestOptions lock() {
        // After lock, Glide rejects further changes to these options with an exception, unless
        // autoClone is also set.
        return (KwGlideRequestOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions onlyRetrieveFromCache(boolean isTransformationRequired) {
        // When true, the request loads only what is already cached and fails instead of fetching.
        return (KwGlideRequestOptions) super.onlyRetrieveFromCache(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions optionalCenterCrop() {
        return (KwGlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions optionalCenterInside() {
        return (KwGlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions optionalCircleCrop() {
        return (KwGlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions placeholder(int placeholderId) {
        return (KwGlideRequestOptions) super.placeholder(placeholderId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions override(int width, int height) {
        // Sets the pixel size to load at, in place of the target view's measured size.
        return (KwGlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (KwGlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (KwGlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions priority(@NonNull Priority priority) {
        return (KwGlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> KwGlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (KwGlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (KwGlideRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the load size by a factor between 0 and 1; for example, 0.5 on a 200 by 100
        // target loads at 100 by 50.
        return (KwGlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // True makes the request bypass the in-memory cache; the disk cache is governed separately
        // by diskCacheStrategy.
        return (KwGlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Sets one bitmap transformation in place of any set before; the varargs form below chains
        // several.
        return (KwGlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public final KwGlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Transformations run in array order, each on the previous one's output; the method is
        // final so that @SafeVarargs is allowed, and the array is only passed on.
        return (KwGlideRequestOptions) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions useAnimationPool(boolean isVisible) {
        return (KwGlideRequestOptions) super.useAnimationPool(isVisible);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Merges the values set in o over these options and returns this type; KwRequestManager
        // uses it to wrap a plain RequestOptions.
        return (KwGlideRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public KwGlideRequestOptions autoClone() {
        // After autoClone, each later change acts on a clone rather than on this locked instance,
        // so shared defaults stay intact.
        return (KwGlideRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions centerCrop() {
        // Crops the image to fill the target's size, cutting off the parts that overflow it.
        return (KwGlideRequestOptions) super.centerCrop();
    }
}
