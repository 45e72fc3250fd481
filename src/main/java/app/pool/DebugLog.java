/*
 * Static logging calls for a message, one value or three values, plus a flush call.
 */
package app.pool;

public final class DebugLog {
    public static void log(String message) {

    }

    public static void logWithValue(String message, Object value) {

    }

    public static void logWithValues(String s1, Object s2, Object s3, Object s4) {

    }

    public static void flush() {

    }
}
