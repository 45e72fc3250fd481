/*
 * Holds the id and name of one child tag, read and written through plain getters and setters, for
 * the list carried by TSTagInfo.
 */
package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * A child tag of an audiobook chart tag.
 */
public class TSChildTagListInfo implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
