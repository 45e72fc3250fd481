/*
 * Glide bitmap transformation that rounds all four corners of the image by one pixel radius. The
 * radius alone gives its identity to Glide: equality, hash and disk cache key all derive from it.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners with the given radius in pixels. The four
 * corner values (left, top, right, bottom) go into the placeholder key; all zero, the placeholder
 * keeps square corners.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "imageloader.BlurTransformation.";

    /**
     * Stored as a float but cut to an int when applied: 7.9 rounds the corners by 7.
     */
    private final float radius;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public BlurTransformation(float radius) {
        this.radius = radius;
    }

    /**
     * The context is not used; the int radius becomes a float.
     */
    public BlurTransformation(Context context, int radius) {
        this(radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, (int) radius);
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // E.g. radius 8 appends "8.0" to ID, since the float prints with a decimal point.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Matches the key: two instances with the same radius are interchangeable to Glide,
        // including subclasses such as CoverTransformation.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
