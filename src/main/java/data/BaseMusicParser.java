package data;

import java.io.Serializable;

/**
 * The parameters of an audiobook chapter-list request (no member is read yet).
 */
public class BaseMusicParser implements Serializable {
}
