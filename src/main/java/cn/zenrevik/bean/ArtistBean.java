package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * A reader (artist) of an audiobook.
 */
public class ArtistBean implements Serializable {

    public String name;
    public String coverImg;
}
