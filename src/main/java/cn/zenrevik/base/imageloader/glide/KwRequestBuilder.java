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
     * Package-private, so only classes in this package can construct it. KwRequestManager.as() is
     * where builders are made.
     */
    KwRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
                     @NonNull Class<T> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override in this class only narrows the return type, so chains stay typed as
     * KwRequestBuilder. Each cast assumes the parent returns this builder or a clone of it. A
     * clone keeps the runtime class, so the cast holds.
     */
    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> u0(@Nullable RequestListener<T> requestListener) {
        return (KwRequestBuilder<T>) super.u0(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        return (KwRequestBuilder<T>) super.apply(o);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> f() {
        return (KwRequestBuilder<T>) super.f();
    }

    @CheckResult
    @Override
    public KwRequestBuilder<T> clone() {
        // Cloning keeps the runtime class, so the cast to KwRequestBuilder holds.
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
    public KwRequestBuilder<T> n(@DrawableRes int resourceId) {
        return (KwRequestBuilder<T>) super.n(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> o(@Nullable Drawable drawable) {
        return (KwRequestBuilder<T>) super.o(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> p() {
        return (KwRequestBuilder<T>) super.p();
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> H0(@Nullable RequestListener<T> requestListener) {
        return (KwRequestBuilder<T>) super.H0(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable Bitmap bitmap) {
        // A null bitmap is accepted, as the annotation allows.
        return (KwRequestBuilder<T>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> J0(@Nullable Drawable drawable) {
        return (KwRequestBuilder<T>) super.J0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The id may be a drawable or a raw resource, and null is accepted.
        return (KwRequestBuilder<T>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable Object model) {
        // Any model type is passed on to the parent unchanged, including null.
        return (KwRequestBuilder<T>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<T> load(@Nullable String model) {
        // A null string is accepted, as the annotation allows.
        return (KwRequestBuilder<T>) super.load(model);
    }

    @NonNull
    @Override
    public KwRequestBuilder<T> U() {
        return (KwRequestBuilder<T>) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> V(boolean isTransformationRequired) {
        return (KwRequestBuilder<T>) super.V(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> W() {
        return (KwRequestBuilder<T>) super.W();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> X() {
        return (KwRequestBuilder<T>) super.X();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> Y() {
        return (KwRequestBuilder<T>) super.Y();
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> b0(int placeholderId) {
        return (KwRequestBuilder<T>) super.b0(placeholderId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> override(int width, int height) {
        return (KwRequestBuilder<T>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> d0(@DrawableRes int resourceId) {
        return (KwRequestBuilder<T>) super.d0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> e0(@Nullable Drawable drawable) {
        return (KwRequestBuilder<T>) super.e0(drawable);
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
    public <Y> KwRequestBuilder<T> k0(@NonNull ia.d<Y> option, @NonNull Y value) {
        return (KwRequestBuilder<T>) super.k0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> l0(@NonNull ia.b_2 key) {
        return (KwRequestBuilder<T>) super.l0(key);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The annotation limits the multiplier to 0.0 to 1.0.
        return (KwRequestBuilder<T>) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> n0(boolean skipMemoryCache) {
        return (KwRequestBuilder<T>) super.n0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> p0(@NonNull ia.g_2<Bitmap> transformation) {
        return (KwRequestBuilder<T>) super.p0(transformation);
    }

    @SuppressWarnings({"unchecked", "varargs"})
    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> s0(@NonNull ia.g_2<Bitmap>... transformations) {
        return (KwRequestBuilder<T>) super.s0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<T> t0(boolean isVisible) {
        return (KwRequestBuilder<T>) super.t0(isVisible);
    }

}
