/*
 * Glide model loader that fetches every GlideUrl as an input stream through HttpDataFetcher.
 */
package imagekit;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import cn.zenrevik.base.imageloader.glide.HttpDataFetcher;

/** Glide loads image URLs through the app's {@link HttpDataFetcher}. */
public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The URL itself is the cache key, so equal URLs share cached results.
        return new LoadData<>(url, new HttpDataFetcher(url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }
}
