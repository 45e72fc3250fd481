/*
 * Holds codecSeed, the codecFlag guard value taken from WidgetHelper.widgetSeed, and two decoders.
 * One decodes hex pairs and XORs them with a generated pattern; the other, decodeChars, XORs a
 * range of shorts with a key.
 */
package okio;

import java.io.ByteArrayOutputStream;

public class StringCodec {
    /**
     * Read by ViewHelper.flagConstant, not by codecFlag.
     */
    public static int codecSeed = -726;

    public static int hashCodeOf(Object obj) {
        return obj.hashCode();
    }

    public static String decodeLookup(String encoded) {
        String hex = "";
        String pattern = "";
        for (int idx = 0; idx < 15; idx++) {
            hex += Integer.toHexString(idx);
            pattern += (int) (Math.random() * 10) ^ idx;
        }
        for (; hex.length() > 0; ) {
            // do nothing
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        for (int idx = 0; idx < encoded.length(); idx += 2) {
            bos.write((hex.indexOf(encoded.charAt(idx)) << 4) | hex.indexOf(encoded.charAt(idx + 1)));
        }
        byte[] raw = bos.toByteArray();
        int size = raw.length;
        int patternLen = pattern.length();
        for (int idx = 0; idx < size; idx++) {
            raw[idx] ^= pattern.charAt(idx % patternLen);
        }
        return new String(raw);
    }

    // Constant derived from the seed fields; the helpers compare it to decide whether to act
    public static int codecFlag() {
        // With widgetSeed at 949, 914 ^ 949 = 39, so guards testing codecFlag > 0 or >= 0 pass.
        return 914 ^ WidgetHelper.widgetSeed;
    }

    public static String decodeChars(short[] data, int offset, int length, int key) {
        char[] buffer = new char[length];
        for (int idx = 0; idx < length; idx++) {
            buffer[idx] = (char) (data[offset + idx] ^ key);
        }
        return new String(buffer);
    }
}
