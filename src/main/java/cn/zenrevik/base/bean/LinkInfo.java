package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A sign-in link: its kind, text and address. A link of the scan-hide kind hides the scan code.
 */
public class LinkInfo implements Serializable {

    public static final String SCAN_HIDE_TYPE = "scan_hide";

    private String type;
    private String desc;
    private String link;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getScanHideType() {
        return SCAN_HIDE_TYPE;
    }

    /** The kinds the link leads from and to; the link is an activity when they are equal. */
    private String fromType;
    private String toType;

    public String getFromType() {
        return fromType;
    }

    public String getToType() {
        return toType;
    }
}
