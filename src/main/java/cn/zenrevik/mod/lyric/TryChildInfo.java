/*
 * Static helpers that post cover and lyric results to the LYRICS observers through EventBus.
 * reportResult first hands the status and path to the lyric service, then posts onCoverLoaded.
 * reportState posts onCoverLoaded with no path. sendLyricsNotify posts onLyricDownloadStatus with
 * the same data as both the current and the final data. None of them reads its music argument.
 */
package cn.zenrevik.mod.lyric;

import app.manager.ManagerRegistry;
import cn.zenrevik.base.bean.Music;
import event.EventBus;
import events.EventKeys;
import listener.LyricDownloadListener;

/**
 * Reports cover and lyric results to the LYRICS listeners; a cover's path is kept by the lyric
 * manager (its getLyricsPath / getCoverPath).
 */
final class TryChildInfo {
    private TryChildInfo() {
    }

    static void reportResult(Music music, final LyricsDefine.DownloadStatus status, final String path) {
        // The lyric service gets the status and path before any observer is posted.
        ManagerRegistry.getLyricService().getDownloadPath(status, path);
        sendBackgroundNotify(null, status, path);
    }

    static void reportState(Music music, LyricsDefine.DownloadStatus status) {
        sendBackgroundNotify(null, status, null);
    }

    /**
     * The cached flag is forwarded to observers unchanged.
     */
    static void sendLyricsNotify(final LyricsData data, final LyricsDefine.DownloadStatus status, final boolean cached) {
        EventBus.getInstance().notifyObservers(EventKeys.LYRICS, new EventBus.EventCallback<LyricDownloadListener>() {
            @Override
            public void call() {
                ob.onLyricDownloadStatus(status, data, data, cached);
            }
        });
    }

    /**
     * The data parameter is not read; only the status and path reach observers.
     */
    static void sendBackgroundNotify(LyricsData data, final LyricsDefine.DownloadStatus status, final String path) {
        EventBus.getInstance().notifyObservers(EventKeys.LYRICS, new EventBus.EventCallback<LyricDownloadListener>() {
            @Override
            public void call() {
                ob.onCoverLoaded(status, path);
            }
        });
    }
}
