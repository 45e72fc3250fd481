package cn.zenrevik.base.bean;

import java.io.Serializable;
public class TabInfo implements Serializable {
}
