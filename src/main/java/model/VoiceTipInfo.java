package model;

import java.io.Serializable;
public class VoiceTipInfo implements Serializable {
}
