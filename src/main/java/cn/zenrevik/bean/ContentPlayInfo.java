package cn.zenrevik.bean;

import java.io.Serializable;
public class ContentPlayInfo implements Serializable {
}
