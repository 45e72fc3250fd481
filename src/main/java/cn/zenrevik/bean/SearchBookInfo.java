package cn.zenrevik.bean;

import java.io.Serializable;
public class SearchBookInfo implements Serializable {
}
