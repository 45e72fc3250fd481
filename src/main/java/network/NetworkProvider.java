package network;

import app.network.ImageLoader;

/**
 * The network side of image loading that the shell may hand in; App.getNetworkProvider returns it.
 */
public interface NetworkProvider extends ImageLoader {
}
