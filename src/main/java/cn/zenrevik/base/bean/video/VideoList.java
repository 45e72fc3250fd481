package cn.zenrevik.base.bean.video;

import java.io.Serializable;
public class VideoList implements Serializable {
}
