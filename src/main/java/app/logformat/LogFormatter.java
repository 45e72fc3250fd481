package app.logformat;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log.LogSender;

import java.util.List;

/**
 * Formats the "|KEY:value" pairs of the log records and sends a record.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    /**
     * Appends "|key:value"; a null value is left out.
     */
    public static void append(StringBuilder sb, String key, Object value) {
        if (sb == null || value == null) {
            return;
        }
        sb.append('|').append(key).append(':').append(value);
    }

    public static void send(String act, String content) {
        LogSender.send(act, content, 0);
    }

    public static String formatList(List<?> items) {
        return items == null ? " ids: null" : " ids(" + items.size() + "): " + items;
    }

    public static String formatItemList(BaseQukuItemList parent) {
        return parent == null ? "parent: null" : "parent: " + parent.getClass().getSimpleName() + " " + parent.getId();
    }
}
