package app.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.thread.KwThreadPool.JobType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;
import java.util.List;

/**
 * Asks the charge service whether a music may play at a quality. Audiobook items (source type 5)
 * go to the audiobook service, the others to the music charge service; the answer reaches the
 * listener. A music that needs no asking (a local file, or a free song at a non-VIP quality)
 * starts no request and the call returns true.
 */
public class ChargeRequest {
    private static final int SOURCE_AUDIOBOOK = 5;
    private static final int SOURCE_VINYL = 1;

    private final ChargeListener listener;
    private MusicChargeTask musicTask;

    public ChargeRequest(ChargeListener listener) {
        this.listener = listener;
    }

    /**
     * The check before a chosen music plays; flag and pos come back in the query.
     */
    public boolean chargeMusic(Music music, boolean flag, int pos, DownloadProxy.Quality quality) {
        if (!needCharge(music, quality)) {
            return true;
        }
        start(new ChargeResultWithMusics(music, flag, pos, quality, isVinyl(music)), music);
        return false;
    }

    public boolean charge(List<Music> playList, int pos, DownloadProxy.Quality quality) {
        Music music = playList.get(pos);
        if (!needCharge(music, quality)) {
            return true;
        }
        start(new AudioBookQuery(Collections.singletonList(music), quality, "play", "play",
                AudioBookQuery.OperationType.SINGLE_LISTEN, isVinyl(music)), music);
        return false;
    }

    public boolean chargePrefetch(List<Music> musicList, int pos, DownloadProxy.Quality quality) {
        Music music = musicList.get(pos);
        if (!needCharge(music, quality)) {
            return true;
        }
        start(new AudioBookQuery(Collections.singletonList(music), quality, "play", "prefetch",
                AudioBookQuery.OperationType.SINGLE_LISTEN, isVinyl(music)), music);
        return false;
    }

    /** Drops the request in flight: its answer reaches no one. */
    public void cancel() {
        if (musicTask != null) {
            musicTask.cancel();
            musicTask = null;
        }
    }

    private static boolean needCharge(Music music, DownloadProxy.Quality quality) {
        if (music == null || music.isLocal()) {
            return false;
        }
        // Qualities above Q_HIGH are VIP qualities (as MusicQuality.isVipQuality counts them).
        return !music.isPlayFree() || quality == null || quality.ordinal() > DownloadProxy.Quality.Q_HIGH.ordinal();
    }

    private static boolean isVinyl(Music music) {
        return music.getSourceType() == SOURCE_VINYL && music.vinylId > 0;
    }

    private void start(AudioBookQuery query, Music music) {
        UserInfo user = UserInfoHelper.getUserInfo();
        boolean login = UserInfoHelper.isLoginValid() && user != null;
        int uid = login ? user.getUid() : -1;
        String sid = login ? user.getSessionId() : "";
        Runnable task;
        if (music.getSourceType() == SOURCE_AUDIOBOOK) {
            task = new TsChargeTaskCompat(uid, sid, query, login, listener);
        } else {
            musicTask = new MusicChargeTask2(uid, sid, query, listener, UserInfoHelper.isVip());
            task = musicTask;
        }
        KwThreadPool.runThread(JobType.NET, task);
    }
}
