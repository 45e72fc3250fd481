package cn.zenrevik.service.effect.ralderix;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * A super sound effect: its id in the effect list, its effect type and its level range.
 */
public class RaldeRixEffectBean implements IEffectBean {
    private int effectId;
    private int effectType;
    private int levelMin = 0;
    private int levelMax = 100;

    @Override
    public int getType() {
        return effectType;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getLevelMin() {
        return levelMin;
    }

    public int getLevelMax() {
        return levelMax;
    }
}
