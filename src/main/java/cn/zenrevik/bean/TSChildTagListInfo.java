package cn.zenrevik.bean;

import java.io.Serializable;
public class TSChildTagListInfo implements Serializable {
}
