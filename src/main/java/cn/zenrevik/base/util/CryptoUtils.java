package cn.zenrevik.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import crypto.BytesEncoder;
import crypto.Decryptor;

/**
 * The protocol's encryption: a text is AES-encrypted with the key (see {@link Decryptor}) and
 * written as URL-safe Base64; signatures are MD5 in lower-case hex.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String encrypt(String text, String key) {
        try {
            return BytesEncoder.encode(Decryptor.encrypt(text.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The text that {@link #encrypt} gave for the key; "" when it can't be decrypted. */
    public static String decrypt(String data, String key) {
        try {
            return new String(Decryptor.decrypt(BytesEncoder.decode(data), key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String text) {
        return hash(text);
    }
}
