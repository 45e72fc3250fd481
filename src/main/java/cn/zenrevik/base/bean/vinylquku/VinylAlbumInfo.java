package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;
public class VinylAlbumInfo implements Serializable {
}
