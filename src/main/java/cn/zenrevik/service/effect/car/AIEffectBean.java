package cn.zenrevik.service.effect.car;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * The AI effect: it follows the effect tag of the song being played.
 */
public class AIEffectBean implements IEffectBean {
    private String effectTag;

    @Override
    public int getType() {
        return 0;
    }

    public String getEffectTag() {
        return effectTag;
    }

    public void setEffectTag(String effectTag) {
        this.effectTag = effectTag;
    }
}
