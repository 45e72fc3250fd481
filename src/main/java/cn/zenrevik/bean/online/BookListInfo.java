package cn.zenrevik.bean.online;

import java.io.Serializable;
public class BookListInfo implements Serializable {
}
