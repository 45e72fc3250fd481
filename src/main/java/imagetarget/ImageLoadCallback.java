package imagetarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives an image that Glide loaded: {@link #getTarget()} is the Glide target to load into,
 * which hands the result to {@link #onResourceReady}. Built around another target, it stands for
 * that one instead.
 */
public abstract class ImageLoadCallback<R> {

    private final Target<R> target;

    public ImageLoadCallback() {
        target = new CustomTarget<R>() {
            @Override
            public void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition) {
                ImageLoadCallback.this.onResourceReady(resource, transition == null ? null : new ImageLoadInfo<R>(transition));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ImageLoadCallback.this.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                ImageLoadCallback.this.onLoadCleared(placeholder);
            }
        };
    }

    public ImageLoadCallback(Target<R> target) {
        this.target = target;
    }

    public Target<R> getTarget() {
        return target;
    }

    public abstract void onResourceReady(@NonNull R resource, @Nullable ImageLoadInfo<? super R> loadInfo);

    /** The image could not be loaded; the error drawable of the options, if any, is given. */
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    /** Shows the drawable (null: nothing) in the target in place of the image, as a cleared load does. */
    public void setPlaceholder(@Nullable Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    /** The load was cleared and the resource it held is released. */
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
