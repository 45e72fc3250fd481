package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * The vinyl albums of the home zone.
 */
public interface VinylAlbumListener {
    void onVinylAlbums(QukuRequestState state, String message, List<VinylAlbumInfo> list);
}
