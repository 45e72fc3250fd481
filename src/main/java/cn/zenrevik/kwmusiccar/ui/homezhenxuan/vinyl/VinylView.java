/*
 * Contract through which the presenter hands the loaded vinyl album list to its view.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import app.callback3.BaseCallback;

import java.util.List;

interface VinylView extends BaseCallback {
    void onSuccess(List<VinylAlbumInfo> list);
}
