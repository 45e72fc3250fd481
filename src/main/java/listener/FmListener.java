/*
 * A deprecated music-data observer for FM playback. It covers content loaded, changed (with a
 * fromUser flag) or updated; start, pause, resume, stop and switch; and errors given as
 * PlayDelegate error codes.
 */
package listener;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import listenerbase.MusicDataListener;

@Deprecated
public interface FmListener extends MusicDataListener {
    void onFmContentLoaded(FMContent content);
    void onFmContentChanged(FMContent content, boolean fromUser);
    void onFmStart();
    void onFmPause();
    void onFmStop();
    void onFmResume();
    void onFmSwitch();
    void onFmError(PlayDelegate.ErrorCode code);
    void onFmContentUpdated(FMContent content);
}
