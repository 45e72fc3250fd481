package cn.zenrevik.commercialization;

/**
 * State of the ad-funded free mode: hidden (not offered), offered and closed, or open.
 */
public enum FreeModeType {
    HIDDEN, CLOSE, OPEN
}
