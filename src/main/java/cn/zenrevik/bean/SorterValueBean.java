package cn.zenrevik.bean;

import java.io.Serializable;
public class SorterValueBean implements Serializable {
}
