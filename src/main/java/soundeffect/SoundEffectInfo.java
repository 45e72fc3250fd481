package soundeffect;

import java.io.Serializable;

/**
 * One sound effect as the effect lists and listeners pass it: its id, name and kind.
 */
public class SoundEffectInfo implements Serializable {
    public int id;
    public String name;
    public int type;
}
