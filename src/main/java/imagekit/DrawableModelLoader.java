/*
 * Lets Glide load a DrawableModel by returning the drawable it already holds; nothing is fetched
 * or decoded.
 */
package imagekit;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

/** Hands a {@link DrawableModel}'s drawable to Glide as the loaded image. */
public class DrawableModelLoader implements ModelLoader<DrawableModel, Drawable> {

    @Override
    public LoadData<Drawable> buildLoadData(@NonNull final DrawableModel model, int width, int height, @NonNull Options options) {
        // The key wraps the model itself, and DrawableModel does not override equals, so two
        // models holding the same drawable are cached apart.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<Drawable>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
                // Delivers at once on the calling thread; with no stream or request open, cleanup
                // and cancel have nothing to do.
                callback.onDataReady(model.getDrawable());
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<Drawable> getDataClass() {
                return Drawable.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                // LOCAL tells Glide the data came from the device, not the network.
                return DataSource.LOCAL;
            }
        });
    }

    @Override
    public boolean handles(@NonNull DrawableModel model) {
        // Accepts every model.
        return true;
    }
}
