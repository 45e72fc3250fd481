/*
 * A serializable pair of a category id and its name, with plain accessors and no checks.
 */
package model;

import java.io.Serializable;

/**
 * A category of FM channels.
 */
public class FmCategory implements Serializable {

    /**
     * A long, so ids beyond the int range are kept.
     */
    private long categoryId;
    private String name;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
