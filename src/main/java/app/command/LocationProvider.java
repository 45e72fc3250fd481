package app.command;

/**
 * Location source of the shell; none by default.
 */
public interface LocationProvider {

    static LocationProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final LocationProvider INSTANCE = new LocationProvider() {
        };
    }
}
