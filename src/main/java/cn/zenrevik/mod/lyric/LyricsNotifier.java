/*
 * Reports a lyric download outcome to the given LyricsLoader synchronously, then posts it to every
 * LYRICS observer through EventBus. notifyStatus is notifySuccess with both data objects null. For
 * FAILED, observers get onLyricDownloadFailed with the song name; for any other status they get
 * onLyricDownloadStatus with both data objects. The cached flag is always false here.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.bean.Music;
import event.EventBus;
import events.EventKeys;
import listener.LyricDownloadListener;

/**
 * Reports a lyric fetch to the lyric manager and, on the main thread, to the LYRICS listeners
 * (the lyric view, now playing).
 */
public final class LyricsNotifier {
    private LyricsNotifier() {
    }

    public static void notifyStatus(final Music music, final LyricsDefine.DownloadStatus status, LyricsLoader callback) {
        notifySuccess(music, status, null, null, callback);
    }

    public static void notifySuccess(final Music music, final LyricsDefine.DownloadStatus status, final LyricsData data,
                                     final LyricsData finalData, LyricsLoader callback) {
        // The callback may be null; then only the observers are told.
        if (callback != null) {
            callback.onDownloadResult(status, data, finalData, false);
        }
        EventBus.getInstance().notifyObservers(EventKeys.LYRICS, new EventBus.EventCallback<LyricDownloadListener>() {
            @Override
            public void call() {
                if (status == LyricsDefine.DownloadStatus.FAILED) {
                    // A null music passes a null song name.
                    ob.onLyricDownloadFailed(status, music == null ? null : music.name);
                } else {
                    ob.onLyricDownloadStatus(status, data, finalData, false);
                }
            }
        });
    }
}
