package imageloader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;

/**
 * The app's image loading over Glide: {@code with(..)} starts requests tied to a context's life,
 * the option factories give the app's default {@link KwRequestOptions} (a new instance each time,
 * so that callers can change it).
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }

    public static ImageRequestManager with(Fragment fragment) {
        return new ImageRequestManager(Glide.with(fragment));
    }

    public static ImageRequestManager with(View view) {
        return new ImageRequestManager(Glide.with(view));
    }

    public static ImageRequestManager withContext(Context context) {
        return with(context);
    }

    // ---- options

    public static KwRequestOptions createOptions() {
        return new KwRequestOptions();
    }

    public static KwRequestOptions defaultOptions() { return createOptions(); }
    public static KwRequestOptions getDefaultOptions() { return createOptions(); }
    public static KwRequestOptions newOptions() { return createOptions(); }
    public static KwRequestOptions options() { return createOptions(); }
    public static KwRequestOptions requestOptions() { return createOptions(); }
    public static KwRequestOptions newRequestOptions() { return createOptions(); }
    public static KwRequestOptions builder() { return createOptions(); }

    /** Default options that round the image's corners by the radius in pixels. */
    public static KwRequestOptions optionsWithRadius(int radius) {
        return createOptions().cornerRadius(radius);
    }

    // ---- memory and disk

    /** Pauses the activity's requests (it is going away); once destroyed, Glide has ended them. */
    public static void stop(Activity activity) {
        if (!activity.isDestroyed()) {
            Glide.with(activity).pauseRequests();
        }
    }

    /** Frees the images held in memory. */
    public static void clear(Context context) {
        Glide.get(context).clearMemory();
    }

    /** Frees the images held in memory when the system runs low. */
    public static void trimMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /** Deletes the images cached on disk; runs on the calling thread, which must not be the main one. */
    public static void clearCache(Context context) {
        // Glide clears its disk cache on a background thread only; the splash screen asks from the
        // main thread.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            cn.zenrevik.base.thread.KwThreadPool.execute(() -> Glide.get(context).clearDiskCache());
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /** Bytes of the images cached on disk. */
    public static long getCacheSize(Context context) {
        return sizeOf(Glide.getPhotoCacheDir(context));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
