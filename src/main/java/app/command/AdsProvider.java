package app.command;

/**
 * Image and list settings for ad and promotion slots.
 */
public interface AdsProvider {
    /** The most items a premium tab shows. */
    default int getItemCount() {
        return 6;
    }

    static AdsProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final AdsProvider INSTANCE = new AdsProvider() {
        };
    }
}
