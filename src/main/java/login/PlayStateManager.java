package login;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * The sound effect the player currently applies.
 */
public interface PlayStateManager {
    /** Returns true when the effect differs from the current one and was taken. */
    boolean setEffect(IEffectBean effect);

    void updateEffect(IEffectBean effect);

    IEffectBean getEffect();

    void clearEffect();
}
