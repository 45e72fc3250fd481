/*
 * A music-data observer for lyric downloads. A status report delivers both lyric data objects and
 * a cached flag, and a failure delivers a message. Cover loading has an empty default, so
 * implementers may leave it out.
 */
package listener;

import cn.zenrevik.mod.lyric.LyricsData;
import cn.zenrevik.mod.lyric.LyricsDefine;

import listenerbase.MusicDataListener;

public interface LyricDownloadListener extends MusicDataListener {
    void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, LyricsData lrc, LyricsData krc, boolean cached);
    void onLyricDownloadFailed(LyricsDefine.DownloadStatus status, String message);
    default void onCoverLoaded(LyricsDefine.DownloadStatus status, String cover) {
    }
}
