/*
 * Plays a book's chapters one after another on a single native player: playIndex stops the current
 * chapter, then uses a downloaded file if there is one, or otherwise runs the charge check and
 * fetches the chapter URL on a worker thread before starting. A counter (request) tags each start,
 * so late answers for a chapter already left are dropped. Player events update status and reach
 * PlayerCallback observers through MessageBus. A one-second check jumps over the book's outro.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.message.MessageBus;
import app.message.MessageType;
import app.parser.BaseJsonParser2;
import app.settings.SkipAdTimer;
import bookcharge.PayCheckCallback;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.messagemgr.BaseMessage;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.KwNativePlayer;
import download.cache.DownloadFiles;
import playcallback.PlayerCallback;
import recent.RecentDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * The audiobook kit's player: it plays a book's chapters in order through the app's player, a
 * downloaded chapter from its file, any other, once its book's charge check (ChargeUtil) lets it,
 * from the audiobook URL that the content server gives, and tells the observers of
 * MessageType.quaternaryType (PlayerCallback) each step. Where the book stands is kept
 * (RecentDataManager) whenever a chapter starts, pauses or stops. The book's intro and outro
 * lengths (SkipAdTimer) are skipped, and the chosen speed holds.
 */
public class AlbeRia {
    private static final String TAG = "AlbeRia";

    private final KwNativePlayer player = new KwNativePlayer();
    /**
     * Main-looper handler that runs the outro check and starts a chapter once its URL has been
     * fetched off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BookBean book;
    /**
     * A private copy of the list given to play, so later changes by the caller do not move index.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    private int index = -1;
    private PlayProxy.Status status = PlayProxy.Status.INIT;
    private float speed = 1f;
    /**
     * Raised by each playIndex and by stop; an async start whose id no longer matches is ignored,
     * e.g. a URL for chapter 3 that arrives after the user moved to chapter 4.
     */
    private int request;

    public AlbeRia() {
        player.setListener(new KwNativePlayer.Listener() {
            @Override
            public void onPrepared() {
                notifyObservers(PlayerCallback::onPlayPrepared);
            }

            @Override
            public void onStarted() {
                status = PlayProxy.Status.PLAYING;
                // Removing before posting keeps a single outro-check loop running.
                handler.removeCallbacks(outroCheck);
                handler.postDelayed(outroCheck, 1000);
                RecentDataManager.getInstance().saveRecentFromPlayer();
                notifyObservers(cb -> {
                    cb.onPlayStarted();
                    cb.onRealPlay();
                    cb.onPlayStateChanged(true);
                });
            }

            @Override
            public void onBufferingStart() {
                status = PlayProxy.Status.BUFFERING;
                notifyObservers(PlayerCallback::onWaitForBuffering);
            }

            @Override
            public void onBufferingEnd() {
                status = PlayProxy.Status.PLAYING;
                notifyObservers(PlayerCallback::onWaitForBufferingFinish);
            }

            @Override
            public void onBufferPercent(int percent) {
            }

            @Override
            public void onCompletion() {
                notifyObservers(PlayerCallback::onPlayCompleted);
                // A finished chapter leads to the next one from 0, so after its intro; after the
                // last chapter observers get onPlayStop(false), where stop() reports true.
                if (index + 1 < chapters.size()) {
                    playIndex(index + 1, 0);
                } else {
                    status = PlayProxy.Status.STOP;
                    notifyObservers(cb -> {
                        cb.onPlayStop(false);
                        cb.onPlayStopped();
                    });
                }
            }

            @Override
            public void onError(int what, int extra) {
                fail(PlayDelegate.ErrorCode.PLAYER_ERROR);
            }
        });
    }

    /**
     * Plays chapters[index] of the book from progress (ms).
     */
    public void play(BookBean book, List<ChapterBean> chapters, int index, int progress) {
        this.book = book;
        // A null list becomes empty, and then playIndex only logs a warning.
        this.chapters = chapters == null ? new ArrayList<>() : new ArrayList<>(chapters);
        playIndex(index, progress);
    }

    /**
     * Starts chapter i at startAt ms; when startAt is 0 and there is a book, the book's skip-start
     * time is used, so a 15000 ms intro starts the chapter at 15000, while startAt 42000 stays
     * 42000.
     */
    private void playIndex(int i, int startAt) {
        // An index outside the list changes nothing: the current chapter keeps playing and index
        // stays, so playNext on the last chapter does nothing.
        if (i < 0 || i >= chapters.size()) {
            KwLog.logWarn(TAG, "no chapter " + i + " of " + chapters.size());
            return;
        }
        // A chapter started from its beginning skips the book's intro.
        int progress = startAt > 0 || book == null ? startAt : (int) SkipAdTimer.getInstance().getSkipStartTime(book.mBookId);
        handler.removeCallbacks(outroCheck);
        player.stop();
        index = i;
        ChapterBean chapter = chapters.get(i);
        // Stays BUFFERING until onStarted, so pause already works while the chapter loads.
        status = PlayProxy.Status.BUFFERING;
        notifyObservers(cb -> {
            cb.onReadyPlay();
            cb.onPreStart(true);
        });
        // This id ties every async path below to this call; stop or a later playIndex makes it
        // stale.
        final int id = ++request;
        String path = localPath(chapter);
        // A local file skips both the charge check and the network.
        if (path != null) {
            start(id, path, progress);
            return;
        }
        ChargeUtil.checkPay(new PayCheckCallback(book, Collections.singletonList(chapter)) {
            @Override
            public void onNetFailed() {
                // Without network a null path goes on, which start turns into NETWORK_ERROR unless
                // the request is already stale.
                start(id, null, progress);
            }

            @Override
            public void onError(PlayDelegate.ErrorCode error) {
                // Errors for a chapter the user has already left are dropped.
                if (id == request) {
                    fail(error);
                }
            }

            @Override
            public void onPaySuccess(List<ChapterBean> ready) {
                // The URL request is synchronous, so it runs on its own thread and posts start
                // back to the main handler.
                new Thread(() -> {
                    String url = fetchUrl(chapter.mRid);
                    handler.post(() -> start(id, url, progress));
                }, TAG).start();
            }

            @Override
            public void onChapterList(List<ChapterBean> list) {
            }
        }, false);
    }

    private void start(int id, String path, int progress) {
        if (id != request) {
            return;
        }
        // An empty or null path, or a player that refuses it, fails as NETWORK_ERROR.
        if (TextUtils.isEmpty(path) || !player.play(path, progress)) {
            fail(PlayDelegate.ErrorCode.NETWORK_ERROR);
        }
    }

    private void fail(PlayDelegate.ErrorCode code) {
        KwLog.logError(TAG, "play failed " + code);
        // Stops and sets STOP but leaves index, so continuePlay can retry the same chapter from
        // its saved mProgress.
        player.stop();
        status = PlayProxy.Status.STOP;
        notifyObservers(cb -> cb.onPlayFailed(code, 0, System.currentTimeMillis()));
    }

    /** Goes on to the next chapter once the book's outro begins, checked every second. */
    private final Runnable outroCheck = new Runnable() {
        @Override
        public void run() {
            // The loop ends here while paused, buffering or stopped; only onStarted and
            // continuePlay start it again.
            if (status != PlayProxy.Status.PLAYING || book == null) {
                return;
            }
            long outro = SkipAdTimer.getInstance().getSkipEndTime(book.mBookId);
            int duration = player.getDuration();
            // With a 600000 ms chapter and a 30000 ms outro, the jump comes once the position
            // reaches 570000; the last chapter is never cut short and goes on being polled.
            if (outro > 0 && duration > 0 && player.getCurrentPosition() >= duration - outro
                    && index + 1 < chapters.size()) {
                KwLog.logInfo(TAG, "outro of chapter " + index + " skipped");
                playIndex(index + 1, 0);
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** The chapter's downloaded file, or null. */
    private static String localPath(ChapterBean chapter) {
        // The download store is asked first; the chapter's own mFilePath is used only when that
        // file exists on disk.
        String path = DownloadFiles.findAudioPath(chapter.mBookId, chapter.mRid, "");
        if (path == null && !TextUtils.isEmpty(chapter.mFilePath) && new java.io.File(chapter.mFilePath).exists()) {
            path = chapter.mFilePath;
        }
        return path;
    }

    /** The chapter's play URL from the content server, or null. */
    private static String fetchUrl(long chapterId) {
        // The chapter id is appended to the audiobook base URL; a null result or body yields null.
        HttpResult result = new HttpClient().requestSync(KuwoUrls.getAudioBookUrl() + "chapterId=" + chapterId);
        if (result == null || result.data == null) {
            return null;
        }
        ApiResult<String> url = new BaseJsonParser2<String>() {
            @Override
            protected ApiResult<String> parseData(JSONObject json) {
                ApiResult<String> r = new ApiResult<>();
                JSONObject data = json.optJSONObject("data");
                // The URL sits at data.url; a missing field gives an empty string, which start
                // treats as a failure too.
                r.setData(data == null ? null : data.optString("url"));
                return r;
            }
        }.parse(result.data);
        return url == null ? null : url.getData();
    }

    /**
     * Registers a typed listener for MessageType.quaternaryType whose call applies the event to ob
     * only when it is a PlayerCallback.
     */
    private static void notifyObservers(Consumer<PlayerCallback> event) {
        MessageBus.getInstance().registerListener(MessageType.quaternaryType, new MessageBus.TypedListener<BaseMessage>() {
            @Override
            public void call() {
                if (ob instanceof PlayerCallback) {
                    event.accept((PlayerCallback) ob);
                }
            }
        });
    }

    public void pause() {
        // In any status other than playing or loading, the call does nothing.
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            player.pause();
            status = PlayProxy.Status.PAUSE;
            RecentDataManager.getInstance().saveRecentFromPlayer();
            notifyObservers(cb -> {
                cb.onPause();
                cb.onPlayPaused();
                cb.onPlayStateChanged(false);
            });
        }
    }

    /**
     * Resumes the paused chapter, or starts the current one again where it stood; false when
     * there is nothing to play.
     */
    public boolean continuePlay() {
        // A prepared, paused player resumes in place and the outro check restarts; a stopped or
        // failed chapter is instead replayed from its saved mProgress.
        if (status == PlayProxy.Status.PAUSE && player.isPrepared()) {
            player.resume();
            status = PlayProxy.Status.PLAYING;
            handler.removeCallbacks(outroCheck);
            handler.postDelayed(outroCheck, 1000);
            notifyObservers(cb -> {
                cb.onContinue();
                cb.onPlayResumed();
                cb.onPlayStateChanged(true);
            });
            return true;
        }
        // Already playing or loading counts as success without touching the player.
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            return true;
        }
        ChapterBean chapter = getCurrentChapter();
        if (chapter == null) {
            return false;
        }
        // An mProgress of 0 goes through playIndex's intro skip, like a fresh start.
        playIndex(index, chapter.mProgress);
        return true;
    }

    public void stop() {
        if (getCurrentChapter() != null) {
            // The position is read before player.stop, so the chapter keeps where it stood for
            // continuePlay.
            getCurrentChapter().mProgress = getBufferProgress();
        }
        RecentDataManager.getInstance().saveRecentFromPlayer();
        // Bumping request drops any charge check or URL fetch still in flight.
        request++;
        player.stop();
        status = PlayProxy.Status.STOP;
        notifyObservers(cb -> {
            cb.onPlayStop(true);
            cb.onPlayStopped();
        });
    }

    public boolean seek(int time) {
        if (getCurrentChapter() == null) {
            return false;
        }
        player.seekTo(time);
        notifyObservers(cb -> cb.onSeek(time));
        return true;
    }

    public void playNext() {
        playIndex(index + 1, 0);
    }

    public void playPrevious() {
        playIndex(index - 1, 0);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        player.setSpeed(speed);
        notifyObservers(cb -> cb.onSpeedChanged(speed));
    }

    public float getSpeed() {
        return speed;
    }

    public PlayProxy.Status getStatus() {
        return status;
    }

    public int getPlayStatusCode() {
        return status.ordinal();
    }

    /** The index of the playing chapter in the chapter list. */
    public int getPlayPosition() {
        return index;
    }

    public int getDuration() {
        int duration = player.getDuration();
        ChapterBean chapter = getCurrentChapter();
        // Until the player knows the length, the chapter's mDuration counts as seconds: 300 gives
        // 300000.
        return duration > 0 || chapter == null ? duration : chapter.mDuration * 1000;
    }

    /** Where the playing chapter stands (ms). */
    public int getBufferProgress() {
        return player.getCurrentPosition();
    }

    public BookBean getBook() {
        return book;
    }

    public ChapterBean getCurrentChapter() {
        // Null before the first chapter or while index lies outside the list.
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    public List<ChapterBean> getChapterList() {
        return chapters;
    }
}
