/*
 * BaseCallback receiving a KwList of Music through onMusicPageLoaded.
 */
package app.callback3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public interface MusicPageCallback extends BaseCallback {
    void onMusicPageLoaded(KwList<Music> musicKwList);
}
