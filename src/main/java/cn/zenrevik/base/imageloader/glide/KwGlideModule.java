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

import imaging.ImageLoader;

import na.g_2;
import na.n_2;
import na.o_2;
import na.r_2;

/**
 * Glide module that registers the loaders for g_2 and DrawableModel models, sets the disk cache
 * size and installs the shared default request options.
 */
public class KwGlideModule extends wa.a_2 {
    /**
     * Read once when the class loads, so a size configured later does not change this module.
     */
    private static final int diskCacheSize = ServiceLocator.ConfigHolder.getCacheSize();

    static {
        com.bumptech.glide.request.BaseRequestOptions kwOptions = ImageLoader.getDefaultOptions().getOptions();
        kwOptions.z();
        kwOptions.y();
    }

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        // g_2 models are read as InputStream through a new UrlStreamLoader from this factory.
        registry.r(g_2.class, InputStream.class, new o_2<g_2, InputStream>() {

            @Override
            public void b() {
            }

            @NonNull
            @Override
            public n_2<g_2, InputStream> a(@NonNull r_2 factory) {
                return new UrlStreamLoader();
            }
        });
        // DrawableModel models are turned straight into Drawable by DrawableModelLoader.
        registry.d(DrawableModel.class, Drawable.class, new o_2<DrawableModel, Drawable>() {

            @Override
            public void b() {
            }

            @NonNull
            @Override
            public n_2<DrawableModel, Drawable> a(@NonNull r_2 factory) {
                return new DrawableModelLoader();
            }
        });
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void b(Context context, GlideBuilder builder) {
        // This uses the size captured at class load, not a fresh read of the config.
        int maxSize = diskCacheSize;
        builder.d(new la.g_2(maxSize));

        //自定义options
        builder.setDefaultRequestOptions(ImageLoader.getDefaultOptions().getOptions());
    }
}
