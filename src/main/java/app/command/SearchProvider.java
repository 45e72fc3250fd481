package app.command;

/**
 * Search and log settings of the shell.
 */
public interface SearchProvider {
    /** Whether the log also goes to the Android log. */
    default boolean isEnabled() {
        return false;
    }

    static SearchProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final SearchProvider INSTANCE = new SearchProvider() {
        };
    }
}
