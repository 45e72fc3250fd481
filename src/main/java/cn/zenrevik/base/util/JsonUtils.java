package cn.zenrevik.base.util;

import org.json.JSONObject;

/** A request's fields as the JSON body of its post ({@link UrlManagerUtils#toJson}). */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject toJsonObject(Object request) {
        return UrlManagerUtils.toJson(request);
    }
}
