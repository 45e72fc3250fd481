package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import app.manager.ManagerRegistry;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KuwoUrls;
import lyrics.LyricsParser;

/**
 * Fetches the lyrics of a song from the lyric service (TP=content/lrcx protocol), parses them and
 * reports the result to the lyric manager and the LYRICS listeners. Subclasses fetch other kinds
 * (e.g. the lyrics of an audio ad) by overriding execute.
 */
public class BaseLyricTask extends ChargeResult {
    protected final Music music;
    protected final LyricsLoader callback;

    public BaseLyricTask(Music music) {
        this.music = music;
        this.callback = ManagerRegistry.getLyricService();
    }

    @Override
    public final void run() {
        if (!cancelled) {
            LyricsNotifier.notifyStatus(music, LyricsDefine.DownloadStatus.BEGIN, callback);
            execute();
        }
    }

    /** The width (px) that lyric lines are wrapped to. */
    protected int getOffset() {
        return LyricsDefine.lyricWidth;
    }

    public void execute() {
        if (music == null || music.rid <= 0) {
            LyricsNotifier.notifyStatus(music, LyricsDefine.DownloadStatus.NONE, callback);
            return;
        }
        byte[] bytes = new HttpClient().requestBytes(KuwoUrls.getLyricUrl() + "?rid=" + music.rid);
        if (cancelled) {
            return;
        }
        LyricsProtocolImpl protocol = new LyricsProtocolImpl();
        if (!protocol.parse(bytes)) {
            KwLog.logWarn("BaseLyricTask", "no lyrics for " + music.rid);
            LyricsNotifier.notifyStatus(music, LyricsDefine.DownloadStatus.FAILED, callback);
            return;
        }
        String text = protocol.getResult().title;
        if (!protocol.isContent() || TextUtils.isEmpty(text)) {
            LyricsNotifier.notifyStatus(music, LyricsDefine.DownloadStatus.NONE, callback);
            return;
        }
        LyricsParser parser = protocol.isLrcx() ? new VerbatimLyricsParser() : new LyricsParserImpl();
        LyricsData data = parser.parse(text);
        if (cancelled) {
            return;
        }
        if (data == null) {
            LyricsNotifier.notifyStatus(music, LyricsDefine.DownloadStatus.FAILED, callback);
            return;
        }
        LyricsData wrapped = data.setOffset(getOffset());
        LyricsNotifier.notifySuccess(music, LyricsDefine.DownloadStatus.SUCCESS, data, wrapped != null ? wrapped : data, callback);
    }
}
