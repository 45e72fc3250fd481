/*
 * Holds a skin pack's id, texts, resource paths, type, key and level, filled through setters and
 * read through getters. getPath chooses between the night and normal path on every call, and
 * equality depends on the pack's type rather than on every field.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.io.Serializable;

/**
 * 皮肤包信息
 */
public class SkinPack implements Serializable {
    private long packId;
    private String desc;
    private String normalPath;
    private String nightPath;
    private int type;
    private String key;
    private String skinName;
    private int level;
    public long getId() {
        return packId;
    }

    public String getDesc() {
        return desc;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getPath() {
        // Chosen anew on each call: nightPath when ScreenUtils.resolvePortrait(true, app) returns
        // true, otherwise normalPath.
        return ScreenUtils.resolvePortrait(true, KwApp.getInstance()) ? nightPath : normalPath;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SkinPack)) {
            return false;
        }

        SkinPack skinPack = (SkinPack) obj;
        // This object's type decides the test: type 1 matches any pack of type 1, type 2 compares
        // skinName and type 3 compares key, and a null name or key on this side gives false. Any
        // other type never compares equal.
        switch (type) {
            case 1:
                return skinPack.getType() == 1;
            case 2:
                return null != skinName && skinName.equals(skinPack.skinName);
            case 3:
                return null != key && key.equals(skinPack.key);
        }
        return false;
    }

    public int getLevel() {
        return level;
    }

    public void setThumbUrl(String thumbUrl) {

    }

    public void setId(long id) {
        packId = id;
    }

    public void setSelected(boolean b) {
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAuthor(String author) {
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
    }

    public void setNightPath(String nightPath) {
        this.nightPath = nightPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
