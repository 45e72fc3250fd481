package t0;

import com.bumptech.glide.load.DataSource;

import imagetarget.ImageLoadCallback;

/**
 * Told when an image request fails or its image is ready; true means the listener has handled it.
 */
public interface ImageRequestListener {
    boolean onLoadFailed(Exception e, Object model, ImageLoadCallback target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, ImageLoadCallback target, DataSource dataSource,
                            boolean isFirstResource);
}
