package ad;

import cn.zenrevik.mod.ad.AdManager;
import cn.zenrevik.mod.ad.MusicAdPresenter;

/**
 * The audio ad presenter the player asks before and between songs.
 */
public final class AudioAdMgr {
    private AudioAdMgr() {
    }

    public static MusicAdPresenter getPresenter() {
        return AdManager.INSTANCE.getMusicAdPresenter();
    }
}
