/*
 * Wraps String.valueOf, so a null object becomes the text "null".
 */
package cn.zenrevik.base.util;

public class ValueFormatter {
    public static String valueOf(Object object) {
        return String.valueOf(object);
    }
}
