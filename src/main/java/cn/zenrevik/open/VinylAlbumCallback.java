/*
 * Callback that delivers vinyl album details together with a QukuRequestState and a String.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface VinylAlbumCallback extends BaseCallback {

    /**
     * 黑胶专辑详情
     */
    void onVinylAlbumDetail(QukuRequestState state, String s, VinylAlbumDetailInfo vinylAlbumDetailInfo);
}
