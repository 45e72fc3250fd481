package cn.zenrevik.base.bean;

import java.io.Serializable;
public class UidSidInfo implements Serializable {
}
