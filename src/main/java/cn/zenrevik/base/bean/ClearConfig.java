package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * What cache the server asks to clear (-1 and "" when it asks nothing).
 */
public class ClearConfig implements Serializable {

    private int id = -1;
    private String cacheType = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }
}
