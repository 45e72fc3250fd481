package cn.zenrevik.bean;

import java.io.Serializable;
public class TSTagInfo implements Serializable {
}
