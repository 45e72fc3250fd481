package listener;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import listenerbase.MusicDataListener;

/**
 * Limited-free-play events: the end tip closed, a song played for free, and the keyword mode
 * (which selects the free-play offer) changed.
 */
public interface FreePlayListener extends MusicDataListener {
    void onFreePlayCloseTips(String tips);

    void onFreePlayMusic(Music music);

    void onKeyWordModeChanged(@Nullable String keyWord);
}
