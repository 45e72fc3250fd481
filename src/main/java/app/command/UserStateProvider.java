package app.command;

/**
 * User-state hooks of the shell; none by default.
 */
public interface UserStateProvider {

    static UserStateProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final UserStateProvider INSTANCE = new UserStateProvider() {
        };
    }
}
