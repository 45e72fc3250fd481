package cn.zenrevik.bean;

import java.io.Serializable;
public class VipInfo implements Serializable {
}
