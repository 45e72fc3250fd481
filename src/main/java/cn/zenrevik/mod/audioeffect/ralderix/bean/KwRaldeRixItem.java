package cn.zenrevik.mod.audioeffect.ralderix.bean;

import java.io.Serializable;

/**
 * A sound effect of the effect list.
 */
public class KwRaldeRixItem implements Serializable {

    public int id;
    public String name;
    public String description;
    public int type;
    public boolean showIcon;
    public String shareImageLink;
}
