package cn.zenrevik.open;

/**
 * The VIP features whose right the app checks before use.
 */
public enum VipFeatureType {
    VIP_QUALITY, SUPER_SOUND_EFFECT, PLAYER_EFFECT, RELAX
}
