package cn.zenrevik.base.util;

import java.util.UUID;

/** The id of this run of the app, which the logs carry to tie their lines together. */
public final class SessionUtils {

    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    private SessionUtils() {
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
