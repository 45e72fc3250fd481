package app.command;

import transform.ImageTransformation;

/**
 * Image and list settings for ad and promotion slots.
 */
public interface AdsProvider {
    /** The most items a premium tab shows. */
    default int getItemCount() {
        return 6;
    }

    /** Ad and promotion images get rounded corners of this radius (pixels). */
    default ImageTransformation roundedCorners(int radius) {
        return new ImageTransformation(radius);
    }

    static AdsProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final AdsProvider INSTANCE = new AdsProvider() {
        };
    }
}
