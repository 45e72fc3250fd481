package cn.zenrevik.mod.ad.base;

/**
 * Ad sources: the audio ad and splash ad of the ad service, and the app's own splash ad.
 */
public enum AdType {
    TencentAudio, TencentSplash, KwSplash
}
