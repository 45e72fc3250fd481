/*
 * A music-data observer for download tasks that are updated or added, for removals by index, and
 * for song operations that carry a type code and a message.
 */
package listener;

import cn.zenrevik.base.bean.Music;

import download.DownloadTask;
import listenerbase.MusicDataListener;

public interface MusicOpListener extends MusicDataListener {
    void onMusicUpdated(DownloadTask task);

    void onMusicAdded(DownloadTask task);

    void onMusicRemoved(int index);

    void onMusicOperation(Music task, int type, String message);
}
