package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import app.manager.ManagerRegistry;
import app.parser.LyricParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KuwoUrls;

/**
 * Fetches the lyrics of a song from the lyric service (LRC text in the service's JSON), parses them and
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
        // the lyric service answers as the LYRIC list request does (LyricParser): LRC text
        ApiResult<String> lyric = new LyricParser(null).parse(bytes);
        if (lyric.getCode() == 1002 || TextUtils.isEmpty(lyric.getData())) {
            KwLog.logWarn("BaseLyricTask", "no lyrics for " + music.rid);
            LyricsNotifier.notifyStatus(music, lyric.getCode() == 1002 ? LyricsDefine.DownloadStatus.NONE
                    : LyricsDefine.DownloadStatus.FAILED, callback);
            return;
        }
        LyricsData data = new LyricsParserImpl().parse(lyric.getData());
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
