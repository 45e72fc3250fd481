package cn.zenrevik.base.bean;

import java.io.Serializable;
public class DetailInfo implements Serializable {
}
