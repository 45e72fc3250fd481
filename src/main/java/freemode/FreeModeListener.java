package freemode;

import cn.zenrevik.commercialization.FreeModeType;
import listenerbase.MusicDataListener;

/** Told when the free (ad-paid) listening mode changes, or needs the user to sign in. */
public interface FreeModeListener extends MusicDataListener {
    void onLoginRequired();

    void onFreeModeChanged(FreeModeType type, long end);
}
