package cn.zenrevik.mod.audioeffect.ralderix.bean;

import java.io.Serializable;
public class KwRaldeRixItem implements Serializable {
}
