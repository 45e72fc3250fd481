package effect;

import java.util.List;

import soundeffect.SoundEffectInfo;

/**
 * The car sound effects that the sound-effect page lists and applies (SoundEffectPresenter); the
 * effect engine answers for them.
 */
public interface AuthFetcher {
    void setSwitcher(boolean on);

    List<SoundEffectInfo> getEffects();

    SoundEffectInfo getCurrentEffect();

    void setEffect(SoundEffectInfo info, boolean notify);
}
