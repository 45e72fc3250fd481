/*
 * Callbacks the presenter calls on the fragment: the album list on success, the loaded tracks of
 * an album, and an error code when loading tracks fails.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.callback3.BaseCallback;

import java.util.List;

interface RadioAudioView extends BaseCallback {

    void onSuccess(List<AlbumInfo> albumList);

    void onAlbumMusicLoaded(KwList<Music> music, AlbumInfo album);

    void onLoadError(int errorCode);

}
