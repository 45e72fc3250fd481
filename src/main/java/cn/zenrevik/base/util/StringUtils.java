/*
 * Static text helpers that wrap Android TextUtils, String.format, Integer and Long parsing,
 * Charset decoding and URLEncoder, so callers get a fallback value instead of an exception. Many
 * methods are aliases that pass straight to one worker. The parse names go to parseInt or
 * parseLong, the byte names go to newString, and toQueryString goes to buildQueryString, which
 * encodes each value through encode as UTF-8. The only state held between calls is the compiled
 * mobile-number pattern.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/** Text helpers: formatting, parsing numbers with a default, bytes to text, query strings. */
public final class StringUtils {

    /**
     * Compiled once and reused. matches() must cover the whole text, so an 11-digit string
     * starting with 1 passes and a 10-digit one fails. Without the UNICODE_CHARACTER_CLASS flag,
     * \d matches only ASCII digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private StringUtils() {
    }

    /** String.format in the English locale, so that numbers keep ASCII digits and '.'. */
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String formatWithLocale(Locale locale, String format, Object... args) {
        return String.format(locale, format, args);
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean nonNull(Object o) {
        return o != null;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Text that holds a setting: neither empty nor the word "null". */
    public static boolean isValidConfig(String s) {
        // The trim applies only to the "null" check. "   " is not empty to TextUtils, so it counts
        // as valid, while " NULL " does not.
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isWordChar(char c) {
        // Character.isLetterOrDigit follows Unicode, so Chinese characters and non-ASCII digits
        // count as word characters too.
        return Character.isLetterOrDigit(c) || c == '_';
    }

    // ---- numbers

    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42. Text such as "4.2", "", or
            // "3000000000" (beyond int range) throws NumberFormatException, and def is returned.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * All six forward to parseInt(String, int). The forms that take no def use 0.
     */
    public static int parseInt(String s) { return parseInt(s, 0); }
    public static int parseIntOrDefault(String s, int def) { return parseInt(s, def); }
    public static int toInt(String s, int def) { return parseInt(s, def); }
    public static int toInt(String s) { return parseInt(s, 0); }
    public static int toIntOrDefault(String s, int def) { return parseInt(s, def); }
    public static int toNumber(String s) { return parseInt(s, 0); }

    public static long parseLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            // Same rules as parseInt, with long range: "9999999999" parses here but falls back to
            // def in parseInt.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * These three forward to parseLong(String, long). The forms that take no def use 0L.
     */
    public static long parseLong(String s) { return parseLong(s, 0L); }
    public static long parseLongOrDefault(String s, long def) { return parseLong(s, def); }
    public static long toLong(String s) { return parseLong(s, 0L); }

    // ---- bytes and encodings

    /** The bytes as text in the charset; null for null bytes. */
    public static String newString(byte[] bytes, String charset) {
        if (bytes == null) {
            return null;
        }
        try {
            // Charset.forName throws an IllegalArgumentException subclass for a null, malformed or
            // unsupported name. The catch then decodes with the platform default charset instead
            // of failing.
            return new String(bytes, Charset.forName(charset));
        } catch (IllegalArgumentException e) {
            return new String(bytes);
        }
    }

    public static String bytesToString(byte[] bytes, String charset) { return newString(bytes, charset); }
    public static String bytesToString(byte[] bytes) { return newString(bytes, "UTF-8"); }
    public static String decode(byte[] bytes, String charset) { return newString(bytes, charset); }
    public static String decodeBytes(byte[] bytes, String charset) { return newString(bytes, charset); }

    /** URL-encodes the text in the charset. */
    public static String encode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as '+' and other unsafe characters as %XX of their bytes
            // in the charset, so "a b|c" becomes "a+b%7Cc". An unsupported charset name returns
            // the text unencoded.
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The object's fields as "key=value&..." with the values URL-encoded. */
    public static String buildQueryString(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        if (json != null) {
            // Keys follow the JSONObject's own iteration order. A null object, or one with no
            // keys, gives "". For example {"a":"x y","b":1} becomes "a=x+y&b=1".
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // '&' goes only between pairs, never before the first one.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only the value is encoded; the key is written as it is.
                sb.append(key).append('=').append(encode(json.optString(key), "UTF-8"));
            }
        }
        return sb.toString();
    }

    public static String toQueryString(JSONObject json) { return buildQueryString(json); }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
