package app.command;

/**
 * Launch settings of the shell; nothing is configured by default.
 */
public interface LaunchConfig {

    static LaunchConfig getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final LaunchConfig INSTANCE = new LaunchConfig() {
        };
    }
}
