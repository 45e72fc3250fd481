/*
 * Builds random text from 62 ASCII letters and digits, taking each character on its own from one
 * SecureRandom that every call shares.
 */
package cn.zenrevik.base.util;

import java.security.SecureRandom;

/** Random text for request nonces. */
public final class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /** Letters and digits, {@code length} of them. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61. A length of 0 returns an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
