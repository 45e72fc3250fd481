package cn.zenrevik.base.bean;

import java.io.Serializable;
public class SystemInfo implements Serializable {
}
