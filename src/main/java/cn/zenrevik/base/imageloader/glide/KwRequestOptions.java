/*
 * Wraps a Glide RequestOptions together with a list of bitmap transformations and a crop mode,
 * through fluent setters that write into one or the other. Option setters change the
 * RequestOptions at once. Crop modes and effects wait in TransformationHolder until applyToOptions
 * copies them in, so that call must come after the crop and effect setters and before the options
 * are used. applyTransformations works on a Glide RequestBuilder instead: when effects are enabled
 * and the builder has no placeholder or error image, it gives the builder a cached placeholder
 * keyed by size and blur bounds.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;


import imageloader.BlurTransformation;

import ui.placeholder.PlaceholderCacheRegistry;
import ui.placeholder.PlaceholderDrawable;
import ui.placeholder.PlaceholderKey;

/**
 * 图片加载配置
 */

public class KwRequestOptions {
    /**
     * Holds every setting that is not a transformation. getOptions returns this same instance
     * rather than a copy, so callers see later changes.
     */
    @NonNull
    private final RequestOptions options = new RequestOptions();
    @NonNull
    private final TransformationHolder transformations = new TransformationHolder();
    /**
     * Gates only applyTransformations; applyToOptions applies effects whether or not this flag is
     * set.
     */
    private boolean transformEnabled = false;

    /**
     * Every instance starts with JPEG encoding at quality 50 and RGB_565 decoding. copy relies on
     * this as well, since it lays the source's values over these defaults.
     */
    public KwRequestOptions() {
        setCompressFormat(CompressFormat.JPEG);
        setCompressQuality(50);
        setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    /**
     * 居中裁剪
     */
    public KwRequestOptions centerCrop() {
        transformations.setCenterCropMode();
        return this;
    }

    /**
     * 居中裁剪并添加图片效果
     */
    public KwRequestOptions centerCropWith(CenterCrop crop, BitmapTransformation transformation) {
        // Sets the center crop mode and appends the effect, which applyTo then places after the
        // crop.
        transformations.setCenterCropMode();
        transformations.addTransformations(transformation);
        return this;
    }

    /**
     * 圆形图片, 会裁剪
     */
    public KwRequestOptions circleCrop() {
        transformations.setCircleCropMode();
        return this;
    }

    public void applyTransformations(@Nullable com.bumptech.glide.RequestBuilder glideOptions) {
        // Returns without change unless effects are enabled, a builder is given and the builder
        // has no error or placeholder of its own, so a caller's explicit images are never
        // replaced.
        if (!transformEnabled) return;
        if (glideOptions == null) return;
        if (glideOptions.getErrorId() != 0 || glideOptions.getErrorPlaceholder() != null
                || glideOptions.getPlaceholderId() != 0 || glideOptions.getPlaceholderDrawable() != null) return;
        // Width and height come from setOverrideSize. The four bounds come from the last
        // BlurTransformation added, or are all zero when none was added. Together these form the
        // cache key.
        int width = options.getOverrideWidth();
        int height = options.getOverrideHeight();

        float [] cropBounds = transformations.getCropBounds();

        // 按尺寸和效果参数取缓存的占位图
        PlaceholderDrawable placeholder = PlaceholderCacheRegistry.getPlaceholder(PlaceholderKey.buildKey(width, height, cropBounds[0], cropBounds[1], cropBounds[2], cropBounds[3]));
        // When no placeholder is cached for this key, the builder is left unchanged; otherwise the
        // same drawable serves as both the placeholder and the error image.
        if (placeholder == null) return;
        glideOptions.placeholder(placeholder);
        glideOptions.error(placeholder);
    }

    /**
     * 添加图片效果
     */
    public void applyToOptions() {
        // Must run after the crop and effect setters, since it reads their state at the time of
        // the call, and later setter calls do not reach options until it runs again.
        transformations.applyTo(options);
    }

    /**
     * 禁用磁盘缓存
     */
    public KwRequestOptions disableDiskCache() {
        // All four answers are false, so Glide neither writes source data or transformed resources
        // to disk nor decodes either of them from disk.
        options.diskCacheStrategy(new DiskCacheStrategy() {
            @Override
            public boolean decodeCachedResource() {
                return false;
            }

            @Override
            public boolean isDataCacheable(DataSource dataSource) {
                return false;
            }

            @Override
            public boolean decodeCachedData() {
                return false;
            }

            @Override
            public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                return false;
            }
        });
        return this;
    }

    /**
     * 启用图片效果, 默认禁用.
     */
    public KwRequestOptions enableTransformations() {
        transformEnabled = true;
        return this;
    }

    /**
     * 保存时压缩图片的格式, 默认是 JPEG
     */
    public KwRequestOptions setCompressFormat(CompressFormat format) {
        Bitmap.CompressFormat f = null;
        // A null format throws NullPointerException here, because switching on a null enum value
        // throws.
        switch (format) {
            case JPEG:
                f = Bitmap.CompressFormat.JPEG;
                break;
            case PNG:
                f = Bitmap.CompressFormat.PNG;
                break;
            case WEBP:
                f = Bitmap.CompressFormat.WEBP;
                break;
            default:
                f = Bitmap.CompressFormat.JPEG;
                break;
        }
        options.encodeFormat(f);
        return this;
    }

    /**
     * 保存时压缩图片的质量, 默认是 50
     */
    public KwRequestOptions setCompressQuality(int quality) {
        // Glide expects a value from 0 to 100. For PNG the value has no effect, because
        // Bitmap.compress ignores quality for lossless PNG.
        options.encodeQuality(quality);
        return this;
    }

    /**
     * 设置加载失败时的占位图
     */
    public KwRequestOptions setErrorResource(int errorResource) {
        options.error(errorResource);
        return this;
    }

    /**
     * 设置加载失败时的占位图
     */
    public KwRequestOptions setErrorDrawable(Drawable errorDrawable) {
        options.error(errorDrawable);
        return this;
    }

    /**
     * 居中适配
     */
    public KwRequestOptions fitCenter() {
        transformations.setFitCenterMode();
        return this;
    }

    /**
     * 改变图片的格式
     */
    public KwRequestOptions setDecodeFormat(DecodeFormat format) {
        com.bumptech.glide.load.DecodeFormat f = null;
        // The same null rule applies as in setCompressFormat. RGB_565 uses 2 bytes per pixel and
        // has no alpha, while ARGB_8888 uses 4, so a 100 by 100 image takes 20000 bytes instead of
        // 40000.
        switch (format) {
            case PREFER_ARGB_8888:
                f = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
            case PREFER_RGB_565:
                f = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
                break;
            default:
                f = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
                break;
        }
        options.format(f);
        return this;
    }

    protected RequestOptions getOptions() {
        return options;
    }

    /**
     * 设置占位图
     */
    public KwRequestOptions setPlaceholderResource(int placeholderResource) {
        // The ad dialogs pass 1 and 500, which no resource can have (ids start at 0x01000000):
        // Glide would throw loading them (Resources.NotFoundException), so they set none.
        if (placeholderResource > 0 && placeholderResource < 0x01000000) {
            // Zero and negative ids fall outside this range and are passed on to Glide.
            return this;
        }
        options.placeholder(placeholderResource);
        return this;
    }

    /**
     * 设置图片加载的宽高
     */
    public KwRequestOptions setOverrideSize(int width, int height) {
        options.override(width, height);
        return this;
    }

    /**
     * 设置图片资源为空时的占位图
     */
    public KwRequestOptions setFallbackResource(int fallbackResource) {
        options.fallback(fallbackResource);
        return this;
    }

    /**
     * 设置占位图
     */
    public KwRequestOptions setPlaceholderDrawable(Drawable drawable) {
        options.placeholder(drawable);
        return this;
    }

    /**
     * 设置不使用缓存
     */
    public KwRequestOptions setSkipMemoryCache(boolean skip) {
        options.skipMemoryCache(skip);
        return this;
    }

    /**
     * 自定义图片效果
     */
    public KwRequestOptions addTransformation(BitmapTransformation transformation) {
        transformations.addTransformations(transformation);
        return this;
    }

    // The names that the callers use for the setters above.

    public KwRequestOptions placeholder(int placeholderResource) { return setPlaceholderResource(placeholderResource); }
    public KwRequestOptions error(int errorResource) { return setErrorResource(errorResource); }
    public KwRequestOptions override(int width, int height) { return setOverrideSize(width, height); }
    public KwRequestOptions size(int width, int height) { return setOverrideSize(width, height); }
    public KwRequestOptions size(int size) { return setOverrideSize(size, size); }
    public KwRequestOptions quality(int quality) { return setCompressQuality(quality); }
    public KwRequestOptions transform(BitmapTransformation transformation) { return addTransformation(transformation); }

    /** Rounds the image's corners by the radius in pixels. */
    public KwRequestOptions cornerRadius(int radius) {
        // The radius is raised to at least 1, so cornerRadius(0) or cornerRadius(-5) rounds by 1
        // pixel.
        return addTransformation(new RoundedCorners(Math.max(1, radius)));
    }

    /**
     * These return this same instance, not a copy, so later changes still reach it; use copy to
     * get an independent instance.
     */
    public KwRequestOptions build() { return this; }
    public KwRequestOptions create() { return this; }
    public KwRequestOptions defaults() { return this; }

    /** A new instance with these options, to change without changing this one. */
    public KwRequestOptions copy() {
        // The new instance starts from the constructor defaults and then takes the source's values
        // through apply. The effect list copies references, so both instances share the same
        // transformation objects.
        KwRequestOptions copy = new KwRequestOptions();
        copy.options.apply(options);
        copy.transformEnabled = transformEnabled;
        copy.transformations.transformations.addAll(transformations.transformations);
        copy.transformations.mode = transformations.mode;
        // Copies the four blur bounds into the copy's own array, so a blur added later to one
        // instance does not change the other's placeholder key.
        System.arraycopy(transformations.bounds, 0, copy.transformations.bounds, 0, 4);
        return copy;
    }

    public KwRequestOptions createOptions() { return copy(); }


    /**
     * 压缩图片格式
     */
    public enum CompressFormat {
        JPEG, PNG, WEBP,
    }

    /**
     * 图片格式
     */
    public enum DecodeFormat {
        PREFER_RGB_565, PREFER_ARGB_8888,
    }

    /**
     * Collects the crop mode and effects until applyTo writes them into options. mode is -1 for
     * none, 0 for center crop, 1 for fit center and 2 for circle crop. bounds keeps the edges of
     * the last BlurTransformation added.
     */
    public static class TransformationHolder {
        @NonNull
        private final List<BitmapTransformation> transformations = new ArrayList<>();
        private int mode = -1;
        private final float [] bounds = new float[4];

        /**
         * A null array is ignored, but a null element inside the array is added as it is.
         */
        public void addTransformations(@Nullable BitmapTransformation... transformations) {
            if(transformations == null) {
                return;
            }
            for (BitmapTransformation transform : transformations) {
                boolean isBlur = transform instanceof BlurTransformation;
                // Each blur overwrites all four bounds, so when two blurs are added, the later
                // one's edges are kept.
                if (isBlur) {
                    bounds[0] = ((BlurTransformation)transform).getLeft();
                    bounds[1] = ((BlurTransformation)transform).getTop();
                    bounds[2] = ((BlurTransformation)transform).getRight();
                    bounds[3] = ((BlurTransformation)transform).getBottom();
                }else if(isBlur) {
                    bounds[0] = ((BlurTransformation)transform).getLeft();
                    bounds[1] = ((BlurTransformation)transform).getTop();
                    bounds[2] = ((BlurTransformation)transform).getRight();
                    bounds[3] = ((BlurTransformation)transform).getBottom();
                }

                // Every effect, blur or not, is kept in the order it was added, which is the order
                // applyTo passes it on.
                this.transformations.add(transform);
            }
        }

        public void setCenterCropMode() {
            mode = 0;
        }

        public void setCircleCropMode() {
            mode = 2;
        }
        @Nullable
        private BitmapTransformation createTransformation() {
            // Used only when effects exist, and mode -1 yields null, meaning no crop is put in
            // front of them. Mode 2 gives CircleCrop alone here, while applyTo with no effects
            // runs CenterCrop before CircleCrop.
            if (mode == 0) {
                return new CenterCrop();
            } else if (mode == 1) {
                return new FitCenter();
            } else if (mode == 2) {
                return new CircleCrop();
            }
            return null;
        }
        /**
         * With no effects, only the mode is applied. With effects, the mode's transformation, if
         * there is one, goes first. For example, mode 0 with effects e1 and e2 gives [CenterCrop, e1,
         * e2].
         */
        public void applyTo(@NonNull com.bumptech.glide.request.BaseRequestOptions options) {
            if (transformations.isEmpty()) {
                if (mode == 0) {
                    options.centerCrop();
                } else if (mode == 1) {
                    options.fitCenter();
                } else if (mode == 2) {
                    // With no effects, circle mode runs CenterCrop first and then CircleCrop, in
                    // that order.
                    options.transform(new CenterCrop(), new CircleCrop());
                }
            } else {
                BitmapTransformation transformation = createTransformation();
                if (transformations.size() == 1) {
                    if (transformation != null) {
                        options.transform(transformation, transformations.get(0));
                    } else {
                        options.transform(transformations.get(0));
                    }
                } else {
                    // Copies the list, so that inserting the mode's transformation at index 0
                    // leaves the stored effects unchanged for later calls.
                    List<BitmapTransformation> transformationList = new ArrayList<>(transformations);
                    if (transformation != null) transformationList.add(0, transformation);
                    options.transform(transformationList.toArray(new com.bumptech.glide.load.Transformation[0]));
                }
            }
        }
        public void setFitCenterMode() {
            mode = 1;
        }

        public float[] getCropBounds() {
            // Returns the live array, not a copy, so callers see later blur changes.
            return bounds;
        }
    }
}
