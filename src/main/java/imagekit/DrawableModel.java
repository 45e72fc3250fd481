package imagekit;

import android.graphics.drawable.Drawable;

/** An image that is already a drawable, to show through Glide as it is. */
public class DrawableModel {

    private final Drawable drawable;

    public DrawableModel(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
