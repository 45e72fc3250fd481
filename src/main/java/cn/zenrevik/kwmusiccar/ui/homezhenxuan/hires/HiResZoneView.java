/*
 * Defines the callbacks HiResZonePresenter uses to drive the Hi-Res zone page: loading, zone
 * display, error state, error toast and playback of a loaded list.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;

import app.callback3.BaseCallback;

import java.util.List;

interface HiResZoneView extends BaseCallback {

    void showLoading();

    void playMusicList(List<Music> musicList, long albumId);

    void showErrorToast2(int errorCode);

    void showErrorState(int errorCode);

    void showZones(List<HiResZone> items);
}
