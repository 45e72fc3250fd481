/*
 * Both LyricDownloadListener callbacks have empty bodies, so a subclass can override just the
 * download status or the failure report and ignore the other.
 */
package player.listener;

import cn.zenrevik.mod.lyric.LyricsData;
import cn.zenrevik.mod.lyric.LyricsDefine;

import listener.LyricDownloadListener;

public class EmptyLyricsListener implements LyricDownloadListener {
    @Override
    public void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, LyricsData data, LyricsData lyricsData1, boolean isGetFromMemory) {

    }

    @Override
    public void onLyricDownloadFailed(LyricsDefine.DownloadStatus status, String message) {

    }
}
