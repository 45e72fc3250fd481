/*
 * Holds a VIP icon's id, name and icon value as strings behind plain getters and setters; no field
 * is checked or derived.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A VIP icon by id and name.
 */
public class VipIcon implements Serializable {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
