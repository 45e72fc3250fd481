package glidemodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base for modules that only register components; AppGlideModule extends it and adds builder
 * options.
 */
public abstract class LibraryGlideModule {

    /**
     * Lets subclasses register components with the given {@link Registry}; does nothing by default.
     *
     * @param context  An Android context.
     * @param glide    The {@link Glide} instance.
     * @param registry A {@link Registry}.
     */
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // Default empty impl.
    }
}
