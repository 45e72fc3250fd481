package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;
public class VinylAlbumDetailInfo implements Serializable {
}
