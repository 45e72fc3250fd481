package cn.zenrevik.base.bean.quku;

import java.io.Serializable;
public class MusicInfo implements Serializable {
}
