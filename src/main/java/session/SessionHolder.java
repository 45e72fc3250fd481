package session;

import java.util.Properties;

/**
 * Settings of the current download session, read before the engine checks free space.
 */
public final class SessionHolder {
    private static final SessionHolder instance = new SessionHolder();
    private final Properties config = new Properties();

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        return instance;
    }

    public Properties getConfig() {
        return config;
    }
}
