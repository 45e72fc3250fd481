/*
 * Reports an app event under ACT APP_EVENT from public fields that are set directly. Also offers
 * comma joins for callers building id or name lists.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Collection;

/**
 * An app event (module, action, label, value, source, count), and the joins its callers use for
 * id and name lists.
 */
public class ServiceLevelLogHelper extends LogBean {
    public String module;
    public String action;
    public String label;
    public String value;
    public String source;
    /**
     * -1 marks the count as unset; COUNT is written only for 0 or more.
     */
    public int count = -1;
    public String extra;

    @Override
    public String getLogType() {
        return "APP_EVENT";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        append(sb, "MODULE", module);
        append(sb, "ACTION", action);
        append(sb, "LABEL", label);
        append(sb, "VALUE", value);
        append(sb, "SOURCE", source);
        if (count >= 0) {
            append(sb, "COUNT", count);
        }
        append(sb, "EXTRA", extra);
        return sb.toString();
    }

    /**
     * Delegates to listToString, so the two give the same text.
     */
    public static String join(Collection<?> items) {
        return listToString(items);
    }

    /**
     * Joins with ","; null or empty gives "".
     */
    public static String listToString(Collection<?> items) {
        // Items are written with StringBuilder.append, so [1, 2, 3] gives "1,2,3" and a null item
        // gives "null". A comma is added only when text is already there, so an item that renders
        // empty at the start is lost: ["", "a"] gives "a".
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
