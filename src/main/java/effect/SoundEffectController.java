/*
 * Creates the AudioEffectMgrImpl on the first getInstance call and runs its init once; because the
 * method is synchronized, concurrent first calls still build only one instance.
 */
package effect;

import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;

/**
 * The one audio effect manager of the app.
 */
public final class SoundEffectController {
    private static AudioEffectManager instance;

    private SoundEffectController() {
    }

    public static synchronized AudioEffectManager getInstance() {
        if (instance == null) {
            instance = new AudioEffectMgrImpl();
            instance.init();
        }
        return instance;
    }
}
