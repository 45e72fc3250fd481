/*
 * Manages car sound effects for the attached SongCollectCallback view through a SoundEffectEngine
 * held as an AuthFetcher. loadSoundEffects calls onCollectRefresh first. It then applies the
 * current effect and reads the effect list on a network-pool thread, and posts the results back
 * through EventBus. applyEffect applies the current effect only when the car-effect switch is on
 * and the galaxy switch is off; otherwise it posts the effect state to the view. loadDefaultEffect
 * parses a default effect stored in preferences and applies it when one is returned.
 */
package app.presenter;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.EffectResolver;

import app.callback3.SongCollectCallback;

import prefs.PreferenceHelper;

import event.EventBus;

import effect.AuthFetcher;
import effect.SoundEffectEngine;
import soundeffect.SoundEffectInfo;

import java.util.List;

public class SoundEffectPresenter extends BasePresenter<SongCollectCallback> {

    private AuthFetcher effectManager = new SoundEffectEngine();

    @Override
    public void detachView() {
        super.detachView();
    }

    public void setEffectEnabled(boolean switcher) {
        effectManager.setSwitcher(switcher);
    }

    public void loadSoundEffects() {
        if (effectManager != null) {
            if (getView() != null) {
                getView().onCollectRefresh();
            }
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    // applyEffect runs on the worker thread here. Its direct setEffect call
                    // therefore happens off the caller's thread, while its view updates are posted
                    // through EventBus.
                    applyEffect();
                    List<SoundEffectInfo> effects = effectManager.getEffects();
                    // The view is read inside the posted task because it may be detached while the
                    // worker runs. effects is captured as it was read on the worker.
                    EventBus.getInstance().post(new EventBus.TaskCallback() {
                        @Override
                        public void call() {
                            if (getView() != null) {
                                getView().onCollectDone();
                                getView().onCollectItems(effects);
                            }
                        }
                    });
                }
            });
        }
    }

    public void applyEffect() {
        if (effectManager != null) {
            SoundEffectInfo info = effectManager.getCurrentEffect();
            boolean galaxyEnabled = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
            boolean enabled = PreferenceHelper.getBoolean("appconfig", "key_car_effect_switcher", false);
            // Example: a non-null current effect with galaxy off and the car switch on is applied.
            // With the car switch off it is not applied, and the view gets onCollectEmpty and then
            // onCollectState(info, false).
            if (info != null && !galaxyEnabled && enabled) {
                effectManager.setEffect(info, true);
            } else {
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        if (getView() != null) {
                            if (info == null) {
                                getView().onCollectStart();
                            } else {
                                getView().onCollectEmpty();
                            }
                            getView().onCollectState(info, false);
                        }
                    }
                });
            }
        }
    }

    public SoundEffectInfo loadDefaultEffect() {
        String json = PreferenceHelper.getString("appconfig", "key_car_sound_effect_module_default", "");
        SoundEffectInfo localDefaultEffect = EffectResolver.parseEffect(json);
        // When parseEffect returns null no effect is set, and null is returned, so callers must
        // handle a null result.
        if (localDefaultEffect != null) {
            effectManager.setEffect(localDefaultEffect, true);
        }
        return localDefaultEffect;
    }
}
