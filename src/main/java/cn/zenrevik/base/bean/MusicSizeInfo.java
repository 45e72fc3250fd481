package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The size of a song's file in one format.
 */
public class MusicSizeInfo implements Serializable {

    private String size;
    private String format;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
