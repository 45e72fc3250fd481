package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * An item of the content library (album, song list, artist, radio, chart...): a server id, a name and a picture. getItemId and getQukuId give the id too.
 */
public class BaseQukuItem implements Serializable {

    private long id;
    private String name;
    private String imageUrl;
    private int itemType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The server id as text; text that is no number gives 0. */
    public void setId(String id) {
        try {
            this.id = id == null ? 0 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            this.id = 0;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCoverUrl() {
        return imageUrl;
    }

    public long getItemId() {
        return id;
    }

    public long getQukuId() {
        return id;
    }
}
