package bean;

import java.io.Serializable;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

/**
 * An item of the Galaxy sound-effect list: its label and its effect.
 */
public class GalaxyEffectItem implements Serializable {

    public String name;
    public KwRaldeRixItem soundItem;
}
