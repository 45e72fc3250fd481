package cn.zenrevik.service.effect;

/**
 * A sound effect the player applies; getType tells the kinds apart.
 */
public interface IEffectBean {
    int getType();
}
