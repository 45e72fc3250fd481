package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * A sort order of the audiobook lists: its label and the server's key.
 */
public class SorterValueBean implements Serializable {

    public String name;
    public String tag;
}
