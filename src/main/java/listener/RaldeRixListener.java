/*
 * A music-data observer for toggling a SoundEffectInfo effect and for selecting a KwRaldeRixItem.
 * Each callback is paired with an enabled flag.
 */
package listener;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import listenerbase.MusicDataListener;
import soundeffect.SoundEffectInfo;

/**
 * Interface for handling super sound effect-related events
 */
public interface RaldeRixListener extends MusicDataListener {
    void onEffectChanged(SoundEffectInfo effect, boolean enabled);
    void onRaldeRixSelected(KwRaldeRixItem item, boolean enabled);
}
