/*
 * Holds a location as a numeric id and a name, in plain mutable fields that are read and written
 * only through the getters and setters below.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * A place that FM channels are grouped by.
 */
public class Location implements Serializable {

    private int locationId;
    private String name;

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
