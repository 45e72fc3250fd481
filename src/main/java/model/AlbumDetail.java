/*
 * A plain serializable holder of an album's pay facts, each field read and written through its own
 * accessor with no checks or links between them.
 */
package model;

import java.io.Serializable;

/**
 * The pay facts of an album: pay type (0 free), a digital album, VIP content.
 */
public class AlbumDetail implements Serializable {

    private int payType;
    private boolean digitalAlbum;
    private boolean vipContent;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isDigitalAlbum() {
        return digitalAlbum;
    }

    public void setDigitalAlbum(boolean digitalAlbum) {
        this.digitalAlbum = digitalAlbum;
    }

    public boolean isVipContent() {
        return vipContent;
    }

    public void setVipContent(boolean vipContent) {
        this.vipContent = vipContent;
    }

    /**
     * Returns the same field as isDigitalAlbum, so the two readers can never disagree, and
     * setDigitalAlbum changes both.
     */
    public boolean hasDigitalAlbum() {
        return digitalAlbum;
    }
}
