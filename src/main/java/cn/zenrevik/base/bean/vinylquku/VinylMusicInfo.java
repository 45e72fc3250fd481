package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;
public class VinylMusicInfo implements Serializable {
}
