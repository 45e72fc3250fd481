package cn.zenrevik.bean.online;

import java.io.Serializable;
public class ChapterListInfo implements Serializable {
}
