package cn.zenrevik.base.util;

import java.nio.charset.Charset;

/**
 * Song tags from files: old tags hold GBK bytes that were read as Latin-1; this turns them back
 * into the Chinese text they are, and tells text that is still garbled.
 */
public final class TagTextUtils {

    private TagTextUtils() {
    }

    /** The text re-read as GBK when all its characters are Latin-1 and some are not ASCII; else as it is. */
    public static String fixEncoding(String text) {
        if (text == null) {
            return null;
        }
        boolean latin1 = true;
        boolean high = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            latin1 &= c < 0x100;
            high |= c >= 0x80;
        }
        if (!latin1 || !high) {
            return text;
        }
        return new String(text.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("GBK"));
    }

    /** Whether the text holds replacement or control characters, the marks of a wrong decoding. */
    public static boolean isGarbled(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\n' && c != '\t')) {
                return true;
            }
        }
        return false;
    }
}
