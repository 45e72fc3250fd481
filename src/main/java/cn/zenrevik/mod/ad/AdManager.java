/*
 * Singleton that hands out one shared splash ad manager and one music ad presenter, both read from
 * their classes' INSTANCE fields when this class loads; release just calls AdStatistics.release.
 */
package cn.zenrevik.mod.ad;

import v5.TencentAudioAdMgr;
import statistics.AdStatistics;

public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();

    private static final ISplashAdMgr splashAdMgr = SplashAdMgr.INSTANCE;
    private static final MusicAdPresenter musicAdPresenter = TencentAudioAdMgr.INSTANCE;

    private AdManager() {
    }

    public final ISplashAdMgr getSplashAdMgr() {
        return splashAdMgr;
    }

    public final MusicAdPresenter getMusicAdPresenter() {
        return musicAdPresenter;
    }

    public final void release() {
        AdStatistics.release();
    }
}
