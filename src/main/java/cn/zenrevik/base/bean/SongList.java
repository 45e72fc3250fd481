package cn.zenrevik.base.bean;

import java.io.Serializable;
public class SongList implements Serializable {
}
