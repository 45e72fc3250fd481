package data;

import java.io.Serializable;
public class BaseMusicParser implements Serializable {
}
