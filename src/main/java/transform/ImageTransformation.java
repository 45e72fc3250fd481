/*
 * A Glide bitmap transformation that rounds a bitmap's corners by a fixed pixel radius and ignores
 * the requested output size. equals, hashCode and the disk cache key all depend on the radius
 * alone, so Glide treats two instances with the same radius as the same transformation and can
 * reuse cached results between them.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the corners of a cover image by the given radius (pixels).
 */
public class ImageTransformation extends BitmapTransformation {
    private final int radius;

    public ImageTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are unused; the bitmap keeps its size, and only its corners are
        // clipped.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 8 gives the class hash times 31 plus 8. Equal radii give equal hashes,
        // as equals requires.
        return ImageTransformation.class.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 12 the key text is "transform.ImageTransformation12". Changing this text
        // leaves earlier disk cache entries unmatched.
        messageDigest.update(("transform.ImageTransformation" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
