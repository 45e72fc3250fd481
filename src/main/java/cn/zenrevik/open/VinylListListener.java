/*
 * Callback of a vinyl album list request: the request state, a reason text and the albums.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * The vinyl album list.
 */
public interface VinylListListener {
    void onResult(QukuRequestState state, String reason, List<VinylAlbumInfo> list);
}
