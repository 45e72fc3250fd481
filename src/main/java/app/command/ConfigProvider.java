package app.command;

/**
 * Extra configuration of the shell; nothing is configured by default.
 */
public interface ConfigProvider {

    static ConfigProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final ConfigProvider INSTANCE = new ConfigProvider() {
        };
    }
}
