/*
 * Holds one chart tag's id and name with the list of its TSChildTagListInfo children, all through
 * plain getters and setters.
 */
package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An audiobook chart tag with its child tags.
 */
public class TSTagInfo implements Serializable {

    private int id;
    private String name;
    /**
     * Has no initializer, so it stays null until setChildTagListInfos is called; callers must
     * check for null before reading it.
     */
    private List<TSChildTagListInfo> childTagListInfos;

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

    public List<TSChildTagListInfo> getChildTagListInfos() {
        return childTagListInfos;
    }

    public void setChildTagListInfos(List<TSChildTagListInfo> childTagListInfos) {
        this.childTagListInfos = childTagListInfos;
    }
}
