package app.network;

/** The network side of image loading that a shell may hand in (App.getNetworkProvider); it has no members of its own. */
public interface ImageLoader {
    boolean isAvailable();
}
