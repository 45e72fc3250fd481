package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A setting the server gives at start: what to show, its default, whether local settings win (-1 when not given).
 */
public class ChargeStartInfo implements Serializable {

    private String name;
    private int showValue = -1;
    private int defaultValue = -1;
    private int keepLocalSettings = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowValue() {
        return showValue;
    }

    public void setShowValue(int showValue) {
        this.showValue = showValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getKeepLocalSettings() {
        return keepLocalSettings;
    }

    public void setKeepLocalSettings(int keepLocalSettings) {
        this.keepLocalSettings = keepLocalSettings;
    }
}
