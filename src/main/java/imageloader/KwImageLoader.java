package imageloader;

import android.content.Context;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;

/** {@link ImageLoader} under the name that a caller uses. */
public final class KwImageLoader {

    private KwImageLoader() {
    }

    public static KwRequestOptions createOptions() {
        return ImageLoader.createOptions();
    }

    public static ImageRequestManager getRequest(Context context) {
        return ImageLoader.with(context);
    }
}
