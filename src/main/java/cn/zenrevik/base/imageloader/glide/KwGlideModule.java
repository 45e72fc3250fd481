/*
 * Sets up Glide for the app. applyOptions sizes the internal disk cache from the configured cache
 * size and installs the shared default request options. registerComponents swaps in
 * UrlStreamLoader for GlideUrl models and adds DrawableModelLoader for DrawableModel models.
 * Manifest parsing is turned off, so only this module's settings take part.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.auto.ServiceLocator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import imagekit.DrawableModel;
import imagekit.DrawableModelLoader;
import imagekit.UrlStreamLoader;

import imageloader.ImageLoader;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module that registers the loaders for GlideUrl and DrawableModel models, sets the disk cache
 * size and installs the shared default request options.
 */
public class KwGlideModule extends AppGlideModule {
    /**
     * Read once when the class is initialised, so a later change to the configured size does not
     * reach an already loaded module. applyOptions passes it to InternalCacheDiskCacheFactory as
     * the cache's maximum size in bytes.
     */
    private static final int diskCacheSize = ServiceLocator.ConfigHolder.getCacheSize();

    static {
        com.bumptech.glide.request.BaseRequestOptions kwOptions = ImageLoader.getDefaultOptions().getOptions();
        kwOptions.getOverrideWidth();
        kwOptions.getOverrideHeight();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // GlideUrl models are read as InputStream through a new UrlStreamLoader from this factory.
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {

            @Override
            public void teardown() {
            }

            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                return new UrlStreamLoader();
            }
        });
        // Unlike the replace call above, append adds the DrawableModel to Drawable loader beside
        // any loaders already registered for that pair, instead of removing them.
        registry.append(DrawableModel.class, Drawable.class, new ModelLoaderFactory<DrawableModel, Drawable>() {

            @Override
            public void teardown() {
            }

            @NonNull
            @Override
            public ModelLoader<DrawableModel, Drawable> build(@NonNull MultiModelLoaderFactory factory) {
                return new DrawableModelLoader();
            }
        });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips Glide's search for modules declared in the manifest.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int maxSize = diskCacheSize;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, maxSize));

        //自定义options
        builder.setDefaultRequestOptions(ImageLoader.getDefaultOptions().getOptions());
    }
}
