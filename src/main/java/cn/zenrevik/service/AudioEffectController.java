/*
 * Declares the effect and volume controls a player exposes: an enable switch, equalizer band
 * level, preset, reverb mode and effect configuration objects.
 */
package cn.zenrevik.service;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

public abstract interface AudioEffectController {

    public abstract void setEnabled(boolean enabled);

    /**
     * The band index and the band level are set by separate calls, each taking a short, and
     * neither signature carries the other value.
     */
    public abstract void setBandIndex(short bandIndex);

    public abstract void setBandLevel(short level);

    public abstract void setPreset(int preset);

    public abstract void setReverbMode(int mode);

    /*
     * 均衡器，为Equalizer加载配置数据
     */
    public abstract void setEqualizerItem(EqualizerItem item);


    public abstract void setEffectBean(IEffectBean bean); /*

                                             *
											 * 设置声音
											 */
    void setVolume(float leftGain, float rightGain);
}
