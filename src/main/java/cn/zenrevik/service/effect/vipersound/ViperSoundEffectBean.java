package cn.zenrevik.service.effect.vipersound;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * An audio effect of the equalizer family, chosen by its type.
 */
public class ViperSoundEffectBean implements IEffectBean {
    private int type;

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
