/*
 * The calls HiResAlbumPresenter makes into its screen: show a loaded zone, start a fetched song
 * list with its source id, or report an error code.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;

import app.callback3.BaseCallback;

import java.util.List;

interface HiResAlbumView extends BaseCallback {
    void showZone(HiResZone zone);
    void showMusicList(List<Music> data, long id);
    void showError(int errorCode);
}
