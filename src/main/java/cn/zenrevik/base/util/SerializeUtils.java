package cn.zenrevik.base.util;

import com.google.gson.Gson;

/** Objects as JSON text (for tokens and parameters that servers read back). */
public final class SerializeUtils {

    private static final Gson GSON = new Gson();

    private SerializeUtils() {
    }

    public static String serialize(Object o) {
        return GSON.toJson(o);
    }
}
