package model;

import java.io.Serializable;

/**
 * The voice tips the server configures (no member is read yet).
 */
public class VoiceTipInfo implements Serializable {
}
