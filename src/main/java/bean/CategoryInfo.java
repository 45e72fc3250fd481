/*
 * A plain Serializable bean. Its getters return what the setters stored, with no checks, and unset
 * fields stay 0 or null.
 */
package bean;

import java.io.Serializable;

/**
 * A category of the content library (main and sub title, type).
 */
public class CategoryInfo implements Serializable {

    private int id;
    private int type;
    /**
     * Nothing here replaces a missing title with empty text, so callers may get null from
     * getMtitle or getStitle.
     */
    private String mtitle;
    private String stitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }
}
