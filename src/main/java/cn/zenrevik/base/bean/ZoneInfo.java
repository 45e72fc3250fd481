/*
 * Holds one node of a zone tree: its id and name, a haveChild flag and its child zones, which are
 * ZoneInfo objects themselves.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A zone of the zone tree, with its children.
 */
public class ZoneInfo implements Serializable {

    private long zoneId;
    private String name;
    private int haveChild;
    private List<ZoneInfo> childList;

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHaveChild() {
        return haveChild;
    }

    public void setHaveChild(int haveChild) {
        this.haveChild = haveChild;
    }

    public List<ZoneInfo> getChildList() {
        return childList;
    }

    public void setChildList(List<ZoneInfo> childList) {
        this.childList = childList;
    }

    /**
     * An int overload of setZoneId that widens the value into the long field, so both setters
     * store the same zoneId.
     */
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }
}
