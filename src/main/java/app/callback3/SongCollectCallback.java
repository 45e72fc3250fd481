/*
 * MvpView for SoundEffectInfo items: start, done, empty and refresh signals, the item list, and
 * one item's state with a volume-only flag.
 */
package app.callback3;

import java.util.List;

import soundeffect.SoundEffectInfo;

public interface SongCollectCallback extends MvpView {
    void onCollectStart();

    void onCollectDone();

    void onCollectEmpty();

    void onCollectItems(List<SoundEffectInfo> data);

    void onCollectRefresh();

    void onCollectState(SoundEffectInfo musicFocus, boolean isVolumeOnly);
}
