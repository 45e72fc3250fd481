package imageload;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import imagetarget.ImageLoadCallback;

/** Told when a request has decoded its image or failed; returning true keeps it from the target. */
public interface TranscodeListener<R> {

    boolean onLoadFailed(@Nullable GlideException e, Object model, ImageLoadCallback<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, ImageLoadCallback<R> target, DataSource dataSource, boolean isFirstResource);
}
