package model;

import java.io.Serializable;

/**
 * The reply to reporting the play list for play on other devices (no member is read yet).
 */
public class CrossClientPlayResult implements Serializable {
}
