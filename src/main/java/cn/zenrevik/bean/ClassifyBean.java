package cn.zenrevik.bean;

import java.io.Serializable;
public class ClassifyBean implements Serializable {
}
