package cn.zenrevik.bean;

import java.io.Serializable;
public class SubClassifyBean implements Serializable {
}
