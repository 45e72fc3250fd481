package cn.zenrevik.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Hides personal details (phone numbers, addresses) in log lines, keeping their ends. */
public final class LogSanitizer {

    private static final Pattern IPV4 = Pattern.compile("\\b(\\d{1,3})\\.\\d{1,3}\\.\\d{1,3}\\.(\\d{1,3})\\b");

    private LogSanitizer() {
    }

    /** The text with all but its first 3 and last 2 characters replaced by '*'. */
    public static String mask(String text) {
        if (text == null || text.length() <= 5) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, 3));
        for (int i = 3; i < text.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - 2)).toString();
    }

    public static String sanitize(String text) {
        return mask(text);
    }

    /** The text with the middle of each IPv4 address hidden. */
    public static String sanitized(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = IPV4.matcher(text);
        return m.replaceAll("$1.*.*.$2");
    }
}
