/*
 * Turns a text into a 32-character lower-case hex key by hashing its UTF-8 bytes with MD5; null
 * stays null.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a short fixed-length key of a text (its MD5 digest as lower-case hex).
 */
public final class StringEncoder {
    private StringEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first; the masks undo sign
                // extension, so byte -1 yields "ff" rather than a negative digit.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the text comes back unchanged, so the key is then not of fixed length.
            return text;
        }
    }
}
