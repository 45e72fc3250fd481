package cn.zenrevik.mod.ad;

import adview.SplashAdView;
import skin.api.SplashAd;

/**
 * Drives the splash ad flow; a registered OnSplashAdShowListener learns each outcome as one of the
 * State values, together with the SplashAd.
 */
public interface ISplashAdMgr {

    // 开屏广告状态变化
    void setOnSplashAdShowListener(OnSplashAdShowListener onSplashAdShowListener);

    // 启动开屏流程
    void start();

    // 使用开屏广告
    void setUseSplashAd(boolean useSplashAd);

    void finish();

    void cancel();

    // 是否正在播广告中
    boolean isShowing();

    void setView(SplashAdView view);

    long getTimeout();

    long getShowDuration();

    String getSource();
    interface SplashAdCallback {
        void onComplete();
    }

    interface OnSplashAdShowListener {
        enum State {
            Finish, // 完成
            Skip, // 跳过
            OpenAd,
            NoAd // 没有开屏广告
        }

        void onSplashAdShow(SplashAd splashAd, State state);
    }
}
