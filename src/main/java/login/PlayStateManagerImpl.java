/*
 * Keeps the current effect in one field, and every access is synchronized on this instance.
 */
package login;

import cn.zenrevik.service.effect.IEffectBean;

public class PlayStateManagerImpl implements PlayStateManager {
    private IEffectBean effect;

    @Override
    public synchronized boolean setEffect(IEffectBean effect) {
        // The same reference, null to null included, or an equal effect leaves the field alone and
        // returns false; updateEffect stores without this check.
        if (effect == this.effect || (effect != null && effect.equals(this.effect))) {
            return false;
        }
        this.effect = effect;
        return true;
    }

    @Override
    public synchronized void updateEffect(IEffectBean effect) {
        this.effect = effect;
    }

    @Override
    public synchronized IEffectBean getEffect() {
        return effect;
    }

    @Override
    public synchronized void clearEffect() {
        effect = null;
    }
}
