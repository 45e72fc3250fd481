/*
 * Widens ImageFetchTask's fetch check so that music of type 2 also qualifies; with null music only
 * the parent's answer counts.
 */
package cn.zenrevik.mod.ad;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.ImageFetchTask;

public final class AdLyricFilter extends ImageFetchTask {
    public AdLyricFilter(Music music) {
        super(music);
    }

    // Also true for music of type 2
    @Override
    protected boolean shouldFetchUrl(Music music) {

        boolean isAd = false;
        if (music != null) {
            isAd = music.getMusicType() == 2;
        }
        return super.shouldFetchUrl(music) || isAd;
    }
}
