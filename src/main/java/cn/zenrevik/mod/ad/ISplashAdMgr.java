/*
 * Contract for the splash ad flow: a listener for show states, start, presenter set-up, stop, view
 * attach and detach, an idle check, and getters for init time, show time and source. Its default
 * methods are aliases over these. prepare runs initPresenters and setShowListener sets the show
 * listener. isAdFinished and isAdStop both return isIdle, and release detaches the view.
 */
package cn.zenrevik.mod.ad;

import adview.SplashAdView;
import skin.api.SplashAd;

public interface ISplashAdMgr {

    // 开屏广告状态变化
    void setOnSplashAdShowListener(OnSplashAdShowListener onSplashAdShowListener);

    // 启动开屏流程
    void start();

    // 准备开屏广告
    void initPresenters();

    void stopAd(boolean stop);

    void detachView();

    // 是否没有广告在播
    boolean isIdle();

    void attachView(SplashAdView view);

    long getInitTime();

    long getShowTime();

    String getSource();

    default void prepare() {
        initPresenters();
    }

    default void setShowListener(OnSplashAdShowListener listener) {
        setOnSplashAdShowListener(listener);
    }

    default boolean isAdFinished() {
        return isIdle();
    }

    /**
     * The flag is inverted on the way through, so setAdFinished(true) calls stopAd(false) and
     * setAdFinished(false) calls stopAd(true).
     */
    default void setAdFinished(boolean finished) {
        stopAd(!finished);
    }

    default void release() {
        detachView();
    }

    interface SplashAdCallback {
        void onAudioFinish();
    }

    interface OnSplashAdShowListener {
        enum State {
            Finish, // 完成
            Skip, // 跳过
            OpenAd,
            NoAd // 没有开屏广告
        }

        void onAdShow(SplashAd splashAd, State state);
    }

    /** Whether the splash ad is over (no ad showing). */
    default boolean isAdStop() {
        return isIdle();
    }
}
