package cn.zenrevik.base.bean;

import java.io.Serializable;
public class ItemTypeInfo implements Serializable {
}
