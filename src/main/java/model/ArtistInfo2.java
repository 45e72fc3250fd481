/*
 * A serializable bean for one artist whose fields are set and read through plain accessors without
 * checks.
 */
package model;

import java.io.Serializable;

/**
 * An artist of a song or album (id, name, picture).
 */
public class ArtistInfo2 implements Serializable {

    private int id;
    private String name;
    private String pic;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Widens the int id to long; it is the value getId returns, not a separate field.
     */
    public long getArtistId() {
        return id;
    }
}
