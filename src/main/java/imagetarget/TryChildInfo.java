package imagetarget;

/** {@link ImageLoadCallback} under the name that a caller extends. */
public abstract class TryChildInfo<R> extends ImageLoadCallback<R> {
}
