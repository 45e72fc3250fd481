/*
 * Callbacks through which the VIP song-list presenter hands its results to the screen: song lists,
 * banner ads, the tracks of one list together with that list, the empty state, and error codes.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;

import app.callback3.BaseCallback;

import ad.AdInfo;

import java.util.List;

interface VipSongListView extends BaseCallback {
    void showSongLists(KwList<VipSongListInfo> songLists);

    void showBanners(List<AdInfo> infos);

    void showSongs(KwList<Music> data, VipSongListInfo info);

    void showEmpty();

    void showError(int errorCode);
}
