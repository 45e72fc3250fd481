package glidemodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * Subclasses get this builder hook plus registerComponents from LibraryGlideModule; both do
 * nothing unless overridden.
 */
public abstract class AppGlideModule extends LibraryGlideModule {

    /**
     * Lets subclasses change the given {@link GlideBuilder}; does nothing by default.
     *
     * @param context An Android context.
     * @param builder The {@link GlideBuilder} that can be modified.
     */
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Default empty impl.
    }

    /**
     * Returns true by default.
     */
    public boolean isManifestParsingEnabled() {
        return true;
    }
}
