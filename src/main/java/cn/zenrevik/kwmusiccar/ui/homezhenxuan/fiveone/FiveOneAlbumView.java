/*
 * Callbacks the album presenter uses to deliver the album list, an album's tracks together with
 * that album, or an error code.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.callback3.BaseCallback;

interface FiveOneAlbumView extends BaseCallback {
    void showAlbums(KwList<AlbumInfo> musicList);

    void showAlbumMusics(KwList<Music> musicList, AlbumInfo album);

    void showError(int errorCode);
}
