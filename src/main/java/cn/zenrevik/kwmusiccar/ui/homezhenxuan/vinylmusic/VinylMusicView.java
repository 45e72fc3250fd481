/*
 * Callbacks the presenter uses to give the screen the loaded album detail and its favorite state.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;

import app.callback3.BaseCallback;

interface VinylMusicView extends BaseCallback {

    public void onAlbumDetailLoaded(VinylAlbumDetailInfo baseQukuItem);

    public void setFavoriteState(boolean isCollection);

}
