package cn.zenrevik.unkeep.vip.bean;

import java.io.Serializable;
public class MusicAuthResult implements Serializable {
}
