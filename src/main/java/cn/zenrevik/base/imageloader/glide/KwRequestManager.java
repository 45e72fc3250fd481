/*
 * RequestManager subclass whose builders are KwRequestBuilder instances and whose stored options
 * are always KwGlideRequestOptions. as() is the single place where builders are created. Because
 * the base class routes asBitmap, asDrawable and the load overloads through as(), those methods
 * can cast their results.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class KwRequestManager extends RequestManager {
    public KwRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> KwRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds the request from the Glide instance and context that RequestManager keeps, with
        // this manager as its owner.
        return new KwRequestBuilder<ResourceType>(super.glide, this, resourceClass, super.context);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<Bitmap> asBitmap() {
        // The base asBitmap gets its builder from the as() above before applying bitmap decoding,
        // so the result is already a KwRequestBuilder.
        return (KwRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<Drawable> asDrawable() {
        return (KwRequestBuilder<Drawable>) super.asDrawable();
    }

    // 设置 RequestOptions 时统一转换为 KwGlideRequestOptions
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options already of the subclass are stored as they are. Any other RequestOptions is
        // merged into a new KwGlideRequestOptions, so the stored options always keep the subclass
        // type.
        if (requestOptions instanceof KwGlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new KwGlideRequestOptions().apply(requestOptions));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (KwRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (KwRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (KwRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public KwRequestBuilder<Drawable> load(@Nullable Object model) {
        // Each load overload goes through asDrawable and then sets the model, which is why its
        // result is typed for Drawable.
        return (KwRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public KwRequestBuilder<Drawable> load(@Nullable String model) {
        return (KwRequestBuilder<Drawable>) super.load(model);
    }
}
