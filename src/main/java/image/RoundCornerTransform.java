/*
 * Glide bitmap transformation that rounds a cover's corners by a pixel radius, either all four
 * corners or only the top two. Radius and corner type together decide equality, hash and disk
 * cache key, so Glide caches one result per combination.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a cover. Corner type 2 rounds all four corners, type 1 the top two only.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private static final String ID = "image.RoundCornerTransform.";
    private final int placeholderRes;
    /**
     * Zero or below leaves the bitmap untouched.
     */
    private int radius;
    private int cornerType = 2;

    public RoundCornerTransform(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (radius <= 0) {
            return toTransform;
        }
        // Only type 1 drops the bottom corners; e.g. radius 12 with type 1 rounds top-left and
        // top-right by 12 and the bottom ones by 0, while any other type rounds all four by 12.
        float bottom = cornerType == 1 ? 0 : radius;
        return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, bottom, bottom);
    }

    @Override
    public boolean equals(Object o) {
        // The placeholder is not part of equality, so two transforms that differ only there count
        // as the same.
        return o instanceof RoundCornerTransform && ((RoundCornerTransform) o).radius == radius
                && ((RoundCornerTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 31 + cornerType;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 12 with type 2 appends "12.2" to ID; changing either value gives a new key, so
        // results cached under other settings aren't reused.
        messageDigest.update((ID + radius + "." + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
