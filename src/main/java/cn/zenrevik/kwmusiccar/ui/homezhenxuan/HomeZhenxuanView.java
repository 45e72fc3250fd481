/*
 * Callbacks that HomeZhenxuanPresenter drives for one home page. Each section (zones, featured
 * albums, vinyl albums, song lists) has a loading call, a data call and an error call, and all
 * track lists share showMusics and showMusicError.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

import app.callback3.BaseCallback;

import java.util.List;

interface HomeZhenxuanView extends BaseCallback {

    void showZoneLoading();
    void showAlbumLoading();
    void showVinylLoading();
    void showSongListLoading();

    void showVinylAlbums(List<VinylAlbumInfo> vinylAlbums);
    /**
     * albumId carries either an album id or a song list id, depending on which load produced the
     * list.
     */
    void showMusics(List<Music> musics, long albumId);
    void showAlbums(KwList<AlbumInfo> albums);
    void showZones(List<HiResZone> zones);
    void showSongLists(KwList<VipSongListInfo> songLists);

    void showMusicError(int errorCode);
    void showVinylError(int errorCode);
    void showZoneError(int errorCode);
    void showAlbumError(int errorCode);
    void showSongListError(int errorCode);

}
