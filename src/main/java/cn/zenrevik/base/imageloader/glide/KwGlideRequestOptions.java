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

/**
 * RequestOptions subclass whose overrides only narrow the return type, so chained calls keep this
 * type. Each cast assumes the parent returns this object or a clone of it. A parent method that
 * returned any other class would throw ClassCastException here.
 */
public final class KwGlideRequestOptions extends RequestOptions {

    @CheckResult
    @Override
    public KwGlideRequestOptions clone() {
        // Object-level cloning keeps the runtime class, so this cast holds.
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
    public KwGlideRequestOptions m(@IntRange(from = 0L, to = 100L) int value) {
        // The annotation limits quality to 0 to 100.
        return (KwGlideRequestOptions) super.m(value);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions n(@DrawableRes int resourceId) {
        return (KwGlideRequestOptions) super.n(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions o(@Nullable Drawable drawable) {
        return (KwGlideRequestOptions) super.o(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions p() {
        return (KwGlideRequestOptions) super.p();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions format(@NonNull DecodeFormat format) {
        return (KwGlideRequestOptions) super.format(format);
    }

    @NonNull
    @Override
    public KwGlideRequestOptions U() {
        return (KwGlideRequestOptions) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions V(boolean isTransformationRequired) {
        return (KwGlideRequestOptions) super.V(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions W() {
        return (KwGlideRequestOptions) super.W();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions X() {
        return (KwGlideRequestOptions) super.X();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions Y() {
        return (KwGlideRequestOptions) super.Y();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions b0(int placeholderId) {
        return (KwGlideRequestOptions) super.b0(placeholderId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions override(int width, int height) {
        return (KwGlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions d0(@DrawableRes int resourceId) {
        return (KwGlideRequestOptions) super.d0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions e0(@Nullable Drawable drawable) {
        return (KwGlideRequestOptions) super.e0(drawable);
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
    public <Y> KwGlideRequestOptions k0(@NonNull ia.d<Y> option, @NonNull Y value) {
        return (KwGlideRequestOptions) super.k0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions l0(@NonNull ia.b_2 key) {
        return (KwGlideRequestOptions) super.l0(key);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The annotation limits the multiplier to 0.0 to 1.0.
        return (KwGlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions n0(boolean skipMemoryCache) {
        return (KwGlideRequestOptions) super.n0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions p0(@NonNull ia.g_2<Bitmap> transformation) {
        return (KwGlideRequestOptions) super.p0(transformation);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public final KwGlideRequestOptions s0(@NonNull ia.g_2<Bitmap>... transformations) {
        return (KwGlideRequestOptions) super.s0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions t0(boolean isVisible) {
        return (KwGlideRequestOptions) super.t0(isVisible);
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Merges the given options into this object. KwRequestManager uses it to turn plain
        // RequestOptions into this type.
        return (KwGlideRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public KwGlideRequestOptions e() {
        return (KwGlideRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public KwGlideRequestOptions f() {
        return (KwGlideRequestOptions) super.f();
    }
}
