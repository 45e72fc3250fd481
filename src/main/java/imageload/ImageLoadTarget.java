package imageload;

import imagetarget.ImageLoadCallback;

/** An {@link ImageLoadCallback} that a request builder hands back once the load is started. */
public abstract class ImageLoadTarget<R> extends ImageLoadCallback<R> {
}
