package effect;

import feature.BaseUserFeature;

/**
 * The player's own audio effects (equalizer presets; types 1 3D, 2 bass, 3 voice, 0 off).
 */
public interface AudioEffectManager extends BaseUserFeature {
    void initCurrentItem();

    void useEffectType1();

    void useEffectType2();

    void useEffectType3();

    void setEffectType(int effectType);

    @Override
    default void init() {
        initCurrentItem();
    }
}
