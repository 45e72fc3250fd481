package model;

import java.io.Serializable;

/**
 * A try-listening token of a song (no member is read yet).
 */
public class TryToken implements Serializable {
}
