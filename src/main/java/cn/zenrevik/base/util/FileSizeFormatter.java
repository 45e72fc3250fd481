/*
 * Turns a byte count into a short readable string such as "0.95MB". It steps up through binary
 * units and picks the number of decimal places from the size of the value. formatSize is the
 * public entry and always uses US locale with full precision.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import java.util.Locale;

public class FileSizeFormatter {
    public static String formatSize(Context context, long size) {
        return formatSizeWithLocale(context, size, false, Locale.US);
    }

    private static String formatSizeWithLocale(Context context, long size, boolean aggresive, Locale loc) {
        // A null context gives an empty string rather than a size.
        if (context == null) {
            return "";
        }
        float value = size;
        String tail = "B"; //最小单位
        // Each step divides by 1024 once the value passes 900, so 1,000,000 bytes becomes 976.56
        // KB, then 0.95 MB, and prints as 0.95MB.
        if (value > 900.0f) {
            value = value / 1024.0f;
            tail = "KB";
        }
        if (value > 900.0f) {
            value = value / 1024.0f;
            tail = "MB";
        }
        if (value > 900.0f) {
            value = value / 1024.0f;
            tail = "GB";
        }
        if (value > 900.0f) {
            value = value / 1024.0f;
            tail = "TB";
        }
        if (value > 900.0f) {
            value = value / 1024.0f;
            tail = "PB";
        }
        String number;
        // Values below 1 always keep two decimals; with aggresive off, everything under 100 also
        // keeps two, and 100 or more shows none.
        if (value < 1) { //0.XX
            number = StringUtils.formatWithLocale(loc, "%.2f", Float.valueOf(value));
        } else if (value < 10) { //X.XX
            number = StringUtils.formatWithLocale(loc, aggresive ? "%.1f" : "%.2f", Float.valueOf(value));
        } else if (value < 100) {//XX.XX
            number = StringUtils.formatWithLocale(loc, aggresive ? "%.0f" : "%.2f", Float.valueOf(value));
        } else { //XXX
            number = StringUtils.formatWithLocale(loc, "%.0f", Float.valueOf(value));
        }
        return StringUtils.format("%s%s", number, tail);
    }
}
