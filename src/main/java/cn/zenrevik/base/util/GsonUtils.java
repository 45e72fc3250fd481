/*
 * Builds a Gson whose Long and Integer deserializers, registered for both the primitive and boxed
 * types, turn empty or "null" strings into zero and otherwise parse the element as a number.
 */
package cn.zenrevik.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/** Gson whose long/int adapters read empty or "null" strings as 0. */
public class GsonUtils {
    public static Gson createGson() {
        JsonDeserializer<Long> longUtal = new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Exceptions from getAsString are swallowed, so an element with no string form
                // skips this check and goes on to the numeric parse below.
                try {
                    if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                        return 0L;
                    }
                } catch (Exception e2) {
                }
                try {
                    // Numeric strings parse too, e.g. "42" gives 42L. A non-numeric string such as
                    // "abc" throws NumberFormatException, which is rethrown as JsonSyntaxException
                    // so Gson reports a parse error.
                    return Long.valueOf(json.getAsLong());
                } catch (NumberFormatException e3) {
                    throw new JsonSyntaxException(e3);
                }
            }
        };
        JsonDeserializer<Integer> intUtal = new JsonDeserializer<Integer>() {
            @Override
            public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                        return 0;
                    }
                } catch (Exception e2) {
                }
                try {
                    // Follows the same rules as the long adapter: "" gives 0 and "7" gives 7.
                    return Integer.valueOf(json.getAsInt());
                } catch (NumberFormatException e3) {
                    throw new JsonSyntaxException(e3);
                }
            }
        };
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Long.TYPE, longUtal).registerTypeAdapter(Long.class, longUtal).registerTypeAdapter(Integer.TYPE, intUtal).registerTypeAdapter(Integer.class, intUtal);
        return gsonBuilder.create();
    }
}
