/*
 * Keeps a process-wide map from names to decoders in one static HashMap.
 */
package app.decode;

import java.util.HashMap;
import java.util.Map;

public class DecoderRegistry {
    private static Map<String, Decoder> decoders = new HashMap<>();

    /**
     * Registering a name that already exists replaces the earlier decoder.
     */
    public static void register(String name, Decoder decoder) {
        decoders.put(name, decoder);
    }

    /**
     * Returns null when no decoder has been registered under the name.
     */
    public static Decoder get(String name) {
        return decoders.get(name);
    }
}
