/*
 * BaseCallback receiving a KwList of Music through onMusicListLoaded.
 */
package app.callback3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface MusicListCallback extends BaseCallback {
    void onMusicListLoaded(KwList<Music> musicKwList);
}
