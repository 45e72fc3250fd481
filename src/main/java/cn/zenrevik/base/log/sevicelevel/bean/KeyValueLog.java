/*
 * Reports one key and value under ACT KEY_VALUE, followed by any extra pairs in the map's
 * iteration order.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Map;

/**
 * A key and its value, with optional extra pairs.
 */
public class KeyValueLog extends LogBean {
    private String key;
    private String value;
    /**
     * Public and may be null. Entries with a null value are skipped, and an entry named like a
     * pair already written, such as KEY, appears a second time.
     */
    public Map<String, String> extras;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getLogType() {
        return "KEY_VALUE";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        append(sb, "KEY", key);
        append(sb, "VALUE", value);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                append(sb, entry.getKey(), entry.getValue());
            }
        }
        return sb.toString();
    }
}
