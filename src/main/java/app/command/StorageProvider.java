package app.command;

/**
 * Storage hooks of the shell; none by default.
 */
public interface StorageProvider {

    static StorageProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final StorageProvider INSTANCE = new StorageProvider() {
        };
    }
}
