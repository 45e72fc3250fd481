package bean;

import java.io.Serializable;
public class GalaxyEffectItem implements Serializable {
}
