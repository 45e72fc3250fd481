package crypto;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Bytes as text: URL-safe Base64. With a key, the text is also scrambled by the key (each byte
 * XOR-ed with the key's bytes in turn) before it is encoded, and unscrambled after decoding.
 */
public final class BytesEncoder {

    private BytesEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static byte[] decode(String text) {
        return Base64.getUrlDecoder().decode(text.trim().replace('+', '-').replace('/', '_').replace("=", ""));
    }

    private static byte[] xor(byte[] data, String key) {
        if (key == null || key.isEmpty()) {
            return data;
        }
        byte[] k = key.getBytes(Charset.forName("UTF-8"));
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    /** The text in the charset, scrambled by the key (none when null), as Base64. */
    public static String encode(String text, String charset, String key) {
        return encode(xor(text.getBytes(Charset.forName(charset)), key));
    }

    /** Undoes {@link #encode(String, String, String)}. */
    public static String decrypt(String text, String charset, String key) {
        return new String(xor(decode(text), key), Charset.forName(charset));
    }
}
