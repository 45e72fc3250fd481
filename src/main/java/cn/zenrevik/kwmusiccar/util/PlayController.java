/*
 * Acts as the single entry point for starting, pausing, resuming, skipping and stopping playback
 * of three content kinds (music, audiobook chapters and FM), and for the Android audio focus that
 * playback needs. Most public play calls first return while an audio ad cannot be skipped, then
 * hand a lambda to runAfterAudioFocus, which runs it at once on an immediate grant, parks it in
 * delayedFocusTask on a delayed grant, or reports failure. AudioFocusListener feeds focus changes
 * back on the main thread: a loss pauses the current content and may set pausedByFocusChange, a
 * gain restores ducked volume and runs the parked task or resumes, and a duckable loss lowers
 * volume. The content type in the shared PlayerState (1, 4 or 5) picks which player each pause,
 * next, previous, toggle, continue and stop call is routed to. The controller also persists the
 * audiobook download flag and performs a temporary user login that, on success, replays the
 * current online song if it is playing.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UidSidInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.SoundEffectManager;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import app.auto.AppShell;
import app.auto.ServiceLocator;
import app.player.AlbeRia;
import events.EventKeys;
import app.manager.FmPlaybackHelper;
import app.manager.ManagerRegistry;
import app.manager.PlayMusicHelper;
import app.manager.ServiceHub;
import event.EventBus;
import navigation.FragmentNavigator;
import listener.ViewListener;
import prefs.PreferenceHelper;
import recent.RecentDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

// Play types used below: 1 music, 4 audiobook (TingShu), 5 FM
public class PlayController {

    private static final String TAG = "KwPlayController";
    /**
     * Created eagerly when the class loads, so the constructor's AudioManager lookup runs on first
     * use and needs the KwApp instance to exist by then.
     */
    private static PlayController instance = new PlayController();

    /**
     * System audio service, obtained once in init and used for every focus request.
     */
    private AudioManager audioManager;
    /**
     * Consulted by handleFocusChange before each change is handled; while it is null every change
     * reaches the switch.
     */
    private FocusGuard focusGuard;
    /**
     * Starts true, so the controller counts itself as without focus until a request is granted or
     * a gain callback arrives; autoPlayNext reads it together with pausedByFocusChange.
     */
    private boolean focusLost = true;
    /**
     * Set only by lowerVolume while content is playing and cleared by resumeVolume; a later gain
     * or continuePlay uses it to put full volume back.
     */
    private boolean volumeLowered = false;
    /**
     * Set by pauseByUser and by the toggle path when it pauses; onLostAudioFocus reads it so a
     * user pause is not turned into a focus pause that would resume on regain.
     */
    private boolean pausedByUser = false;
    /**
     * In-memory copy of the audiobook download flag; isTingShuDownload falls back to preferences
     * while it is false.
     */
    private boolean tsDownloadEnabled;
    /**
     * Marks that playback stopped because of focus (a loss while playing, or a delayed grant);
     * onGainAudioFocus resumes only when this or the theme's force-play option is set, and resets
     * it.
     */
    private boolean pausedByFocusChange;
    /**
     * Created lazily on the first request and reused for every later one.
     */
    private AudioFocusListener focusListener;

    /**
     * Work parked by runAfterAudioFocus when focus is granted late; it is run and dropped by
     * onGainAudioFocus, and dropped unrun by any loss or by a later request that gets a different
     * answer.
     */
    @Nullable
    private Runnable delayedFocusTask;

    /**
     * Returns the eagerly built singleton; no locking is needed because it is assigned in the
     * static initializer.
     */
    public static PlayController getInstance() {
        return instance;
    }

    private PlayController() {
        init();
    }

    /**
     * Runs once, from the private constructor.
     */
    private void init() {
        KwLog.logInfo(TAG, "init");
        audioManager = (AudioManager) KwApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Maps an external trigger code to a PlayFrom: zero, negatives and 1 give AUTOPLAY, 2 to 7
     * pick a specific source, and anything above 7 gives OTHER; for example 3 yields
     * EXTERNALOPERATIONS and 9 yields OTHER.
     */
    private PlayFrom toPlayFrom(int type) {
        PlayFrom playFrom = PlayFrom.AUTOPLAY;
        if (type > 0) {
            switch (type) {
                case 1:
                    break;
                case 2:
                    playFrom = PlayFrom.TOUCHSCREEN;
                    break;
                case 3:
                    playFrom = PlayFrom.EXTERNALOPERATIONS;
                    break;
                case 4:
                    playFrom = PlayFrom.FANGCONTROL;
                    break;
                case 5:
                    playFrom = PlayFrom.REARSCREEN;
                    break;
                case 6:
                    playFrom = PlayFrom.H5;
                    break;
                case 7:
                    playFrom = PlayFrom.VOICE;
                    break;
                default:
                    playFrom = PlayFrom.OTHER;
                    break;
            }
        }
        return playFrom;
    }

    /**
     * Forgets any parked focus task without running it; the reason is only logged, and nothing
     * happens when no task is parked.
     */
    public void clearDelayedTask(String reason) {
        if (delayedFocusTask != null) {
            KwLog.logDebug(TAG, "clearDelayedFocusPlayTask delayed task from " + reason);
            delayedFocusTask = null;
        }
    }

    public void clearCache() {
        ServiceHub.getCacheMgr().clear();
    }

    /**
     * Not a pure query: it issues a real focus request through requestAudioFocusStatus, with all
     * its side effects, and reports only an immediate grant as true, so a delayed grant counts as
     * false.
     */
    public boolean isAudioFocusGranted() {
        return requestAudioFocusStatus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Exposes the AUDIOFOCUS_NONE constant so callers can compare it with requestAudioFocusStatus
     * results.
     */
    public int getNoneStatus() {
        return AudioManager.AUDIOFOCUS_NONE;
    }

    /**
     * Wraps the raw request with bookkeeping: on an immediate grant it clears focusLost, tells the
     * car side and marks focus as held in the player controller; any other answer, DELAYED
     * included, falls through to a warning and is returned unchanged.
     */
    public int requestAudioFocusStatus() {
        // The JumpUtils event handler is registered lazily here, ahead of the focus request,
        // whenever its flag says registration is still needed.
        if (JumpUtils.needRegister) {
            JumpUtils.registerEventHandler();
        }
        // Stays AUDIOFOCUS_NONE if something throws before the request returns; if a step after a
        // grant throws, the GRANTED already stored is still returned even though the bookkeeping
        // may not have finished.
        int requestAudioFocus = AudioManager.AUDIOFOCUS_NONE;
        try {
            KwLog.logInfo(TAG, "requestAudioFocus isLostAudioFocus: " + focusLost);
            requestAudioFocus = requestAudioFocus();
            KwLog.logInfo(TAG, "requestAudioFocus status: " + requestAudioFocus);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestAudioFocus) {
                focusLost = false;
                KwCarPlay.notifyAudioFocus(App.getInstance(), 2, false);
                releaseFocusPlaceholder();
                ServiceLocator.appShell.getPlayerController().setFocusHeld(true);
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        } catch (Throwable th) {
            KwLog.logWarn(TAG, "requestAudioFocus Throwable : " + Log.getStackTraceString(th));
        }
        // Reached whenever focus was not granted at once or something threw; the exception is
        // built only to log the caller's stack trace and is never thrown.
        KwLog.logWarn(
                TAG,
                Log.getStackTraceString(
                        new IllegalArgumentException("requestAudioFocus 申请焦点可能失败了 : false")));
        return requestAudioFocus;
    }

    /**
     * Builds the platform request; any exception from the AudioManager is logged and leaves
     * AUDIOFOCUS_REQUEST_FAILED as the result.
     */
    private int requestAudioFocus() {
        KwLog.logInfo(TAG, "[requestAudioFocus] ..");
        if (focusListener == null) {
            focusListener = new AudioFocusListener();
        }
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        // API 26 and later use AudioFocusRequest, the only form that can answer
        // AUDIOFOCUS_REQUEST_DELAYED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppShell appShell = ServiceLocator.appShell;
            AudioAttributes voiceAttributes = appShell.getVoiceAttributes();
            // Delayed gain is accepted only while the app shell reports the player ready, matching
            // the readiness check in runAfterAudioFocus that parks tasks; change callbacks are
            // delivered through a main-looper handler.
            AudioFocusRequest request =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(voiceAttributes)
                            .setAcceptsDelayedFocusGain(appShell.isPlayerReady())
                            .setOnAudioFocusChangeListener(
                                    focusListener, new Handler(Looper.getMainLooper()))
                            .build();

            try {
                result = audioManager.requestAudioFocus(request);
            } catch (Exception e) {
                KwLog.logErrorWithThrowable(TAG, "requestAudioFocus failed", e);
            }
        } else {
            // Before API 26 the legacy stream-based call is used, which cannot return a delayed
            // grant.
            try {
                result =
                        audioManager.requestAudioFocus(
                                focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                KwLog.logErrorWithThrowable(TAG, "8down requestAudioFocus failed", e);
            }
        }
        return result;
    }

    /** Runs the task once audio focus is granted, or keeps it for a delayed focus gain. */
    private void runAfterAudioFocus(Runnable task) {
        // Focus is requested before the readiness check, so it is asked for even when the task
        // ends up neither parked nor run.
        int status = requestAudioFocusStatus();
        // Only with a ready player can a DELAYED answer park the task; the car state is reset and
        // pausedByFocusChange set so the later gain callback runs it. A ready player with any
        // other answer drops a previously parked task, so an older request never runs after a
        // newer one.
        if (ServiceLocator.appShell.isPlayerReady()) {
            if (status == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                KwLog.logInfo(TAG, "execAfterAudioFocusGranted delayed");
                KwCarPlay.resetCarState();
                pausedByFocusChange = true;
                delayedFocusTask = task;
                return;
            }
            clearDelayedTask("execAfterAudioFocusGranted");
        }
        // A DELAYED answer without a ready player lands in the failure branch below. Exceptions
        // thrown by the task are caught and logged so a failing play call does not reach the
        // caller.
        if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                task.run();
            } catch (Exception e) {
                KwLog.logError(TAG, "onGainAudioFocus exec delayed task exception " + e.getMessage());
            }
        } else {
            // Any answer other than an immediate grant (FAILED, NONE, or DELAYED without a ready
            // player) reports an audio failure to the car side and shows a forced toast.
            KwCarPlay.notifyPlayFailed(KwCarPlay.PlayFailedMode.AUDIO_FAILED);
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.req_audio_focus_fail));
        }
    }

    private void releaseFocusPlaceholder() {
    }

    /**
     * Turns the sound effect on for music that MusicListUtils says supports it and restores the
     * saved settings otherwise; a null music leaves the effect state unchanged.
     */
    private void applyMusicEffect(Music music) {
        if (music == null) {
            return;
        }
        if (MusicListUtils.supportsSoundEffect(music)) {
            SoundEffectManager.getInstance().applyEffects();
        } else {
            SoundEffectManager.getInstance().restoreBackup();
        }
    }

    /** 焦点改变的监听 */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Posting through ThreadUtils keeps all handling on the main thread, whichever thread
         * delivered the callback.
         */
        @Override
        public void onAudioFocusChange(final int focusChange) {
            KwLog.logInfo(TAG, "m:onAudioFocusChange focusChange:" + focusChange);
            ThreadUtils.runOnMainThread(() -> handleFocusChange(focusChange));
        }

        /**
         * Returns null as its Unit result on every path.
         */
        private Unit handleFocusChange(int focusChange) {
            // The change is dropped when focusGuard is set and its isAllowed returns true; with no
            // guard every change is handled.
            final boolean focusAllowed =
                    focusGuard == null || !focusGuard.isAllowed(focusChange);
            if (!focusAllowed) {
                return null;
            }
            switch (focusChange) {
                // All three gain kinds are treated alike: ducked volume is restored first, then
                // focus is marked held, playback may resume, and the car side is told with 2 (1 on
                // loss).
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    KwLog.logInfo(TAG, "lowerVolumeByFocusChange:" + volumeLowered);
                    // 如果之前 lowerVolume 了，获取焦点了需要 resume
                    if (volumeLowered) {
                        resumeVolume();
                    }
                    focusLost = false;
                    onGainAudioFocus();
                    KwCarPlay.notifyAudioFocus(App.getInstance(), 2, false);
                    break;
                // Permanent, transient and NONE changes are handled the same way; the parked task
                // is dropped first so a delayed grant cannot start it after playback was paused.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_NONE:
                    clearDelayedTask("onAudioFocusChange Loss " + focusChange);
                    focusLost = true;
                    onLostAudioFocus();
                    KwCarPlay.notifyAudioFocus(App.getInstance(), 1, false);
                    break;
                // A duckable loss only lowers volume; focusLost and the pause flags stay as they
                // were.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    KwLog.logInfo(
                            TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : true");
                    lowerVolume();
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Resumes only when the theme forces play on gain or playback was stopped by focus; the flag
     * is reset before the receiver check, so a gain that arrives while the receiver is paused will
     * not resume on a later gain either.
     */
    private void onGainAudioFocus() {
        AppShell appShell = ServiceLocator.appShell;
        boolean forcePlayWhenGainAudioFocus = appShell.getThemeProvider().isForcePlayWhenGainFocus();
        KwLog.logInfo(
                TAG,
                " onGainAudioFocus forcePlayWhenGainAudioFocus "
                        + forcePlayWhenGainAudioFocus
                        + ", pauseByFocusChange "
                        + pausedByFocusChange);
        if (forcePlayWhenGainAudioFocus || pausedByFocusChange) {
            pausedByFocusChange = false;
            boolean receiverPause = KwCarPlay.isReceiverPaused();
            KwLog.logInfo(TAG, " onGainAudioFocus receiverPause " + receiverPause);
            if (!receiverPause) {
                // The task is read into a local and cleared before it runs, so a task that asks
                // for focus again and parks a new one does not have that new one wiped afterwards.
                Runnable delayed = delayedFocusTask;
                if (delayed != null) {
                    KwLog.logDebug(TAG, "onGainAudioFocus execute delayed task");
                    clearDelayedTask("onGainAudioFocus");
                    releaseFocusPlaceholder();
                    // Repeats the bookkeeping that requestAudioFocusStatus does on an immediate
                    // grant, since the delayed grant never passed through it.
                    appShell.getPlayerController().setFocusHeld(true);
                    try {
                        delayed.run();
                    } catch (Exception e) {
                        KwLog.logError(TAG, "onGainAudioFocus exec delayed task exception " + e.getMessage());
                    }
                } else {
                    // With no parked task, the stored content type is resumed through
                    // continuePlay.
                    continuePlayDefault(ContinuePlayFrom.KW_PLAY_CONTROLLER_GAIN);
                }
            }
        }
    }

    /**
     * Decides pausedByFocusChange before pausing: a user pause forces it false, active playback
     * sets it true, otherwise the old value is kept, so a second loss while already paused by
     * focus still resumes on the next gain.
     */
    private void onLostAudioFocus() {
        if (pausedByUser) {
            pausedByFocusChange = false;
        } else if (isPlayingOrBuffering()) {
            pausedByFocusChange = true;
        }
        KwLog.logInfo(
                TAG,
                " onLostAudioFocus pauseByFocusChange:"
                        + pausedByFocusChange
                        + ",pauseByUser:"
                        + pausedByUser);
        // demand equals the flag, so music paused by focus gets PAUSE_OTHER and music the user had
        // paused gets PAUSE_USER; no toast is shown.
        pauseCurrent(false, pausedByFocusChange);
        KwCarPlay.resetCarState();
    }

    /**
     * False when there is no play list or it is the radio list; every other list type accepts a
     * play mode.
     */
    public boolean isPlayListSupportPlayMode() {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        if (musicList == null) {
            KwLog.logDebug(TAG, "isNowPlayListSupportSetPlayMode-musicList==null");
            return false;
        }
        ListType type = musicList.getType();
        if (type == ListType.LIST_RADIO) {
            KwLog.logDebug(TAG, "isNowPlayListSupportSetPlayMode-listRadio");
            return false;
        }
        return true;
    }

    /**
     * Resumes whatever content type PlayerState holds, going through continuePlay's focus
     * handling.
     */
    public void continuePlayDefault(ContinuePlayFrom from) {
        int playType = PlayerStateManager.getInstance().getPlayerState().getContentType();
        continuePlay(playType, from);
    }

    /**
     * Always attributes the request to the touchscreen, both in the car report and in the code
     * handed to replaceAndPlayAt.
     */
    public void replaceAndPlay(List<Music> musics, int pos) {
        KwLog.logInfo(TAG, "replaceAndPlay");
        PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
        KwCarPlay.reportPlayFrom(playFrom);
        replaceAndPlayAt(musics, pos, playFrom.getCode());
    }

    /**
     * Used by autoPlayNext: FM and audiobooks move to the next item, while music only has looping
     * switched off rather than skipping; other types do nothing.
     */
    private static void handleContinueState(PlayerState playerState) {
        switch (playerState.getContentType()) {
            case 5:
                ServiceHub.getPlayerControl().playNext();
                break;
            case 4:
                TingShuPlayHelper.getInstance().playNext();
                break;
            case 1:
                ServiceHub.getPlayerEvents().setLooping(false);
                break;
        }
    }

    /**
     * Plays a song that must already be in the current play list, from its start; if the list no
     * longer holds it, only an error is logged. The audiobook helper is released and the FM player
     * control stopped first so only one player stays active.
     */
    private void playMusicFromList(Music music) {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        int index = musicList.indexOfMusic(music);
        if (index > -1) {
            TingShuPlayHelper.getInstance().release();
            ServiceHub.getPlayerControl().stop();
            applyMusicEffect(music);
            PlayerStateManager.getInstance().getPlayerState().setContentType(1);
            ServiceHub.getPlayerEvents().playListFrom(musicList, index, 0);
        } else {
            KwLog.logError(TAG, " NowPlayingList Changed!! curMusic can't find");
        }
    }

    /**
     * Like playMusicFromList, but passes pos as playListFrom's third argument where the other
     * paths pass 0, and records the trigger via playWithFrom; restartCurrentMusic supplies the
     * current position.
     */
    private void playMusicAtIndex(Music music, int pos, int type) {
        MusicList musicList = ServiceHub.getPlayerEvents().getPlayList();
        int index = musicList.indexOfMusic(music);
        if (index > -1 && musicList.size() > index) {
            TingShuPlayHelper.getInstance().release();
            ServiceHub.getPlayerControl().stop();
            applyMusicEffect(musicList.getMusic(index));
            PlayerStateManager.getInstance().getPlayerState().setContentType(1);
            ServiceHub.getPlayerEvents().playListFrom(musicList, index, pos);
            playWithFrom(type);
        } else {
            KwLog.logError(TAG, " NowPlayingList Changed!! curMusic can't find");
        }
    }

    /**
     * 根据 beginPos 选择歌单并播放
     *
     * @param musics 目标播放歌单
     * @param pos beginPos
     */
    private void playTemporaryList(List musics, int pos, int type) {
        // Listeners are notified and the start tracked before any check, so they fire even when
        // pos turns out to be out of range.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayMusicList();
                    }
                });
        PlayTypeTracker.INSTANCE.onStartPlay(1);
        IListMgr listMgr = ServiceHub.getListMgr();
        // The batch goes in at index 0 of the temporary list, so pos is reused unchanged as the
        // index there; the insert precedes the range check, so an out-of-range pos still leaves
        // the songs in the list.
        listMgr.insertMusicsAt(ListType.LIST_TEMPORARY.getId(), musics, 0);
        // For example, three songs with pos 3 give the error toast, while pos 2 plays the third
        // inserted song.
        if (musics.size() > pos) {
            applyMusicEffect((Music) musics.get(pos));
            PlayerStateManager.getInstance().getPlayerState().setContentType(1);
            MusicList musicList = ServiceHub.getListMgr()
                    .getMusicListByName(ListType.LIST_TEMPORARY.getId());
            ServiceHub.getPlayerEvents().playListFrom(musicList, pos, 0);
            playWithFrom(type);
        } else {
            KwLog.logInfo(TAG, "index 小于 pos");
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.play_error));
        }
    }

    private void playAndAddToPlayList(Music music) {
        // Marks the content as music and leaves list handling and playback to PlayMusicHelper.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayMusicList();
                    }
                });
        PlayerStateManager.getInstance().getPlayerState().setContentType(1);
        PlayMusicHelper.playMusic(music);
    }

    /**
     * Linear search of PlayFrom by code; null when no constant has that code, in which case
     * callers skip the listener notification.
     */
    public static PlayFrom findPlayFrom(int baseType) {
        for (PlayFrom value : PlayFrom.values()) {
            if (value.getCode() == baseType) {
                return value;
            }
        }
        return null;
    }

    /**
     * Records the trigger on the music player using toPlayFrom's code mapping.
     */
    private void playWithFrom(int type) {
        ServiceHub.getPlayerEvents().updatePlayFrom(toPlayFrom(type));
    }

    /**
     * 播放在线歌单
     *
     * @param id
     */
    private void playPlaylist(long id, String name) {
        // Every player is stopped and the playing list cleared before the fetch, so nothing plays
        // while the request is in flight.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayOnlineList();
                    }
                });
        TingShuPlayHelper.getInstance().release();
        ServiceHub.getPlayerControl().stop();
        MusicListUtils.clearPlayingList();
        SoundEffectManager.getInstance().restoreBackup();
        PlayerStateManager.getInstance().getPlayerState().setContentType(1);
        // id and name only reach PlayMusicHelper.updateMusicName; the fetch below does not take
        // id.
        PlayMusicHelper.updateMusicName(id, name);
        // The radio's songs come from the server, and play from the first.
        KwApiV2.fetchLikeRadioMusic(0, 30, new ResultCallback<List<Music>>() {
            @Override
            public void onResult(ApiResult<List<Music>> result) {
                // Success alone is not enough: null or empty data is logged and nothing plays. A
                // non-empty result goes through replaceAndPlay, which repeats the ad check, asks
                // for focus again and attributes the start to the touchscreen.
                if (result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                    replaceAndPlay(result.getData(), 0);
                } else {
                    KwLog.logError(TAG, "guess-you-like radio has no songs");
                }
            }
        });
    }

    /** 播放在线歌曲 */
    private void playOnlineSong(int index, String artist, String album, int type) {
        // Same teardown as playPlaylist, then the local music manager plays the song with the
        // trigger mapped by toPlayFrom.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayOnlineList();
                    }
                });
        TingShuPlayHelper.getInstance().release();
        ServiceHub.getPlayerControl().stop();
        MusicListUtils.clearPlayingList();
        SoundEffectManager.getInstance().restoreBackup();
        PlayerStateManager.getInstance().getPlayerState().setContentType(1);
        ServiceHub.getLocalMusicMgr().playOnlineSong(index, artist, album, toPlayFrom(type));
    }

    /**
     * 根据位序的播放
     *
     * @param musics 目标播放歌单
     * @param pos beginPos
     */
    private void playMusicListFromIndex(List musics, Music curMusic, AtomicInteger pos, int type) {
        // Null and unavailable songs are filtered out so only playable ones reach the player.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayMusicIndex();
                    }
                });
        List<Music> validSongs = new ArrayList<>();
        for (int i = 0; i < musics.size(); i++) {
            Music music = (Music) musics.get(i);
            if (null != music && !music.isUnavailable()) {
                validSongs.add(music);
            }
        }
        if (validSongs.isEmpty()) {
            KwLog.logInfo(TAG, "No playable music available from the beginning.");
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.music_no_available));
            return;
        }
        // pos is rewritten to index the filtered list: an unavailable pick falls back to its first
        // song, otherwise the pick's own index there. For example [A, B unavailable, C] with pos 2
        // picks C and becomes 1; with pos 1 it picks B and becomes 0, playing A.
        if (curMusic.isUnavailable()) {
            pos.set(0);
        } else {
            pos.set(validSongs.indexOf(curMusic));
        }
        // The teardown runs before the range check, so a pick that indexOf cannot find (-1) still
        // stops playback and empties the playing list before the error toast.
        TingShuPlayHelper.getInstance().release();
        ServiceHub.getPlayerControl().stop();
        MusicListUtils.clearPlayingList();
        if (pos.get() >= 0 && validSongs.size() > pos.get()) {
            applyMusicEffect(validSongs.get(pos.get()));
            PlayerStateManager.getInstance().getPlayerState().setContentType(1);
            PlayMusicHelper.replaceAndPlay(validSongs, pos.get());
            playWithFrom(type);
        } else {
            KwLog.logInfo(TAG, "Index小于pos: " + pos);
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.play_error));
        }
    }

    /** 播放听书 */
    private void playBookFrom(
            BookBean book, List<ChapterBean> chapters, int chapterPos, int playedTime) {
        // Only the playing list and sound effect are reset before the audiobook helper takes the
        // book, chapters, chapter index and played time as given.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayBookList();
                    }
                });
        PlayTypeTracker.INSTANCE.onStartPlay(4);
        MusicListUtils.clearPlayingList();
        SoundEffectManager.getInstance().restoreBackup();
        TingShuPlayHelper.getInstance()
                .playBook(book, chapters, chapterPos, playedTime);
    }

    /** 播放FM */
    private void playFmContentInternal(List content, int pos) {
        // Here the music player from getPlayerEvents is stopped, the mirror of the music paths
        // that stop getPlayerControl; content type 5 is set before FmPlaybackHelper starts the
        // item at pos.
        EventBus.getInstance()
                .dispatchEvent(EventKeys.VIEW_EVENT, new EventBus.EventCallback<ViewListener>() {
                    @Override
                    public void call() {
                        ob.onPlayFmList();
                    }
                });
        TingShuPlayHelper.getInstance().release();
        ServiceHub.getPlayerEvents().stop();
        MusicListUtils.clearPlayingList();
        SoundEffectManager.getInstance().restoreBackup();
        PlayerStateManager.getInstance().getPlayerState().setContentType(5);
        FmPlaybackHelper.playFmItem(content, pos);
    }

    /**
     * The position is held in an AtomicInteger because the lambda can only capture an effectively
     * final value, while playMusicListFromIndex later rewrites it to index the filtered list.
     */
    public void replaceAndPlayAt(List<Music> musics, int pos, int type) {
        AtomicInteger position = new AtomicInteger(pos);
        KwLog.logInfo(TAG, "replaceAndPlay");
        // Returns silently while an audio ad cannot be skipped; the same guard opens most public
        // play calls.
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        // Requires a non-empty list, pos below its size and a non-null song at pos; otherwise the
        // request is only logged.
        if (null != musics && !musics.isEmpty() && musics.size() > position.get()) {
            Music curMusic = musics.get(position.get());
            if (curMusic == null) {
                KwLog.logInfo(TAG, " curMusic is null ");
                return;
            }
            // The picked song is captured now, so it stays the target even if the list changes
            // before focus arrives.
            runAfterAudioFocus(() -> playMusicListFromIndex(musics, curMusic, position, type));
            return;
        }
        KwLog.logInfo(TAG, "musics is null or musicSize <= pos");
    }

    /**
     * play List.
     *
     * @param temporaryMusics List
     * @param pos position
     */
    public void playMusicList(List<Music> temporaryMusics, int pos, int type) {
        // Only the ad check happens before focus; the range check is left to playTemporaryList.
        KwLog.logInfo(TAG, "play1");
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        runAfterAudioFocus(() -> this.playTemporaryList(temporaryMusics, pos, type));
    }

    /**
     * play music.
     *
     * @param music music
     * @param pos pos
     */
    public void playMusicAt(Music music, int pos, int type) {
        // Has no ad check, unlike the other play entry points; restartCurrentMusic calls it after
        // a temporary login.
        KwLog.logInfo(TAG, "play2");
        runAfterAudioFocus(() -> this.playMusicAtIndex(music, pos, type));
    }

    /**
     * play music.
     *
     * @param music music
     */
    public void playSingleMusic(Music music) {
        KwLog.logInfo(TAG, "play3");
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        // Whether the song is still in the current play list is checked only when the task runs.
        runAfterAudioFocus(() -> this.playMusicFromList(music));
    }

    /**
     * 播放music
     *
     * @param music music
     */
    public void playAndAddToList(Music music) {
        KwLog.logInfo(TAG, "playAndAddToPlayList");
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        runAfterAudioFocus(() -> this.playAndAddToPlayList(music));
    }

    /**
     * 播放FM
     *
     * @param fmContentList List
     * @param pos int
     */
    public void playFmContent(List<FMContent> fmContentList, int pos) {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        // The FM items and pos are handed over unchecked.
        runAfterAudioFocus(() -> playFmContentInternal(fmContentList, pos));
    }

    /**
     * playlist
     *
     * @param id id
     * @param name name
     */
    public void playTsPlaylist(long id, String name) {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        // The preference write happens before focus is requested, so it sticks even when focus is
        // refused.
        PreferenceHelper.putString("appconfig", "key_pre_play_list_from", "-1", true);
        runAfterAudioFocus(() -> this.playPlaylist(id, name));
    }

    /**
     * Plays a file by path through the local all-songs list; nothing happens, and nothing is
     * logged, when no music matches the path or the lists are not loaded yet.
     */
    public void playLocalUri(Uri playListUri) {
        String path = playListUri.getPath();
        Music music = ServiceHub.getShareMgr().findByPath(path);
        if (music != null && ServiceHub.getListMgr().isLoaded()) {
            // The file is put at the front of "local.all", then the whole list plays starting
            // wherever the song is found.
            ServiceHub.getListMgr().addMusicToFront("local.all", music);
            MusicList musicListByName =
                    ServiceHub.getListMgr().getMusicListByName("local.all");
            if (musicListByName != null && !musicListByName.isEmpty()) {
                // Matching by rid is tried first, then by name for songs the rid lookup misses.
                int index = musicListByName.indexOfByRid(music);
                if (index == -1) {
                    index = musicListByName.indexOfByName(music);
                }
                if (index >= 0) {
                    PreferenceHelper.putString("appconfig", "key_pre_play_list_from", "-1", true);
                    // Goes through replaceAndPlay, so the start is attributed to the touchscreen
                    // and passes the ad and focus checks.
                    replaceAndPlay(musicListByName.toList(), index);
                } else {
                    KwLog.logWarn(TAG, " addAndPlayUri index = -1");
                }
            } else {
                KwLog.logWarn(TAG, " addAndPlayUri Local musicList is Null");
            }
        }
    }

    /**
     * 播放听书
     *
     * @param book
     * @param chapters
     * @param pos
     * @param position
     */
    public void playBookAt(BookBean book, List<ChapterBean> chapters, int pos, int position, boolean playDownload) {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "playPre tme audio Ad");
            return;
        }
        // The download flag is stored and persisted before focus is requested, so it holds even if
        // playback never starts.
        setTingShuDownload(playDownload);
        runAfterAudioFocus(() -> this.playBookFrom(book, chapters, pos, position));
    }

    /**
     * Always clears the download option.
     */
    public void playBookWithProgress(BookBean book, List<ChapterBean> chapters, int pos, int position) {
        playBookAt(book, chapters, pos, position, false);
    }

    /**
     * 播放听书
     *
     * @param book
     * @param chapters
     * @param pos
     */
    public void playBook(BookBean book, List<ChapterBean> chapters, int pos) {
        // Starts the chosen chapter at played time 0 and clears the download option.
        playBookWithProgress(book, chapters, pos, 0);
    }

    public void playOnlineSongAt(int index, String artist, String album, int type) {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "tme audio Ad");
            return;
        }
        runAfterAudioFocus(() -> playOnlineSong(index, artist, album, type));
    }

    /**
     * 自动播放下一曲
     */
    public void autoPlayNext() {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "autoPlayNext tme audio Ad");
            return;
        }
        KwLog.logInfo(TAG, "autoPlayNext");
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            ToastUtils.postToastForced(
                    KwApp.getInstance().getString(R.string.none_music_playing_toast));
            return;
        }
        // Does not advance while focus is lost and playback was paused for it, so an automatic
        // step cannot restart sound while focus is held elsewhere.
        if (focusLost && pausedByFocusChange) {
            KwLog.logInfo(TAG, " autoPlayNext isLostAudioFoucus:true pauseByFocusChange:true");
            return;
        }
        // The PlayerState read above is the one dispatched on; for music this only turns looping
        // off.
        runAfterAudioFocus(() -> handleContinueState(playerState));
    }

    /**
     * The continued type is tracked before focus is requested, so tracking happens even when focus
     * is refused.
     */
    public void continuePlay(int type, ContinuePlayFrom from) {
        KwLog.logInfo(TAG, "continuePlay " + type + ",from:" + from);
        PlayTypeTracker.INSTANCE.onContinuePlay(type);
        runAfterAudioFocus(() -> this.continuePlayInternal(type, from));
    }

    /**
     * Type 1 reapplies or restores the sound effect for the current song before resuming; after
     * any type, an unsupported one included, ducked volume is put back.
     */
    private void continuePlayInternal(int type, ContinuePlayFrom from) {
        if (5 == type) {
            ServiceHub.getPlayerControl().continuePlay();
        } else if (1 == type) {
            applyMusicEffect(ServiceHub.getPlayerEvents().getCurrentMusic());
            ServiceHub.getPlayerEvents().continuePlay();
        } else if (4 == type) {
            TingShuPlayHelper.getInstance()
                    .continuePlayFrom("KwPlayController-continuePlay-from:" + from);
        } else {
            KwLog.logInfo(TAG, " not support type");
        }
        if (volumeLowered) {
            resumeVolume();
        }
    }

    /**
     * For music this sets PAUSE_USER through pauseByPlayType.
     */
    public void pause(int type) {
        pauseByPlayType(type, false);
    }

    /**
     * The flag is set before pausing so a focus loss afterwards does not mark playback for
     * resumption.
     */
    public void pauseByUser() {
        setPauseByUser(true);
        pauseCurrent(true, false);
    }

    public void pauseWithFocus(boolean showToast) {
        pauseCurrent(showToast, false);
    }

    /**
     * Dispatches on the stored content type; with no content it only toasts, and only when
     * showToast is set, the main activity is showing and the MV fragment is not.
     */
    public void pauseCurrent(boolean showToast, boolean demand) {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            if (KwApp.isMainActivityShowing() && showToast
                    && !FragmentNavigator.isShowing(MvFragment.class)) {
                ToastUtils.postToastForced(
                        KwApp.getInstance().getString(R.string.none_music_playing_toast));
            }
            return;
        }
        int type = playerState.getContentType();
        pauseByPlayType(type, demand);
    }

    /**
     * pause music.
     *
     * @param type content type
     */
    public void pauseByPlayType(int type, boolean demand) {
        KwLog.logWarn(TAG, "pause playType : " + type);
        switch (type) {
            case 5:
                ServiceHub.getPlayerControl().pause();
                break;
            case 4:
                TingShuPlayHelper.getInstance().pause3();
                break;
            // Music is paused by setting a pause level rather than calling pause: demand true
            // gives PAUSE_OTHER, false gives PAUSE_USER. demand has no effect for FM and
            // audiobooks, and unknown types do nothing.
            case 1:
                PlayControl playControl = ServiceHub.getPlayerEvents();
                if (demand) {
                    playControl.setPauseLevel(PauseLevel.PAUSE_OTHER);
                    return;
                }
                playControl.setPauseLevel(PauseLevel.PAUSE_USER);
                return;
        }
    }

    public void playNext(int type) {
        playNextWithMode(type, false);
    }

    /**
     * play next.
     *
     * @param type content type
     */
    public void playNextWithMode(int type, boolean autoPlayNext) {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "playnext tme audio Ad");
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            // With nothing loaded, an automatic request starts the guess-hobby playlist and a
            // manual one only toasts when the main activity is showing.
            if (autoPlayNext) {
                playGuessHobby();
            } else {
                if (KwApp.isMainActivityShowing()) {
                    ToastUtils.postToastForced(
                            KwApp.getInstance().getString(R.string.none_music_playing_toast));
                }
            }
            return;
        }
        // Listeners get the mapped trigger with code 10 (11 for previous) before focus is
        // requested; a type with no matching PlayFrom skips this but still plays.
        PlayFrom playFrom = findPlayFrom(type);
        if (null != playFrom) {
            PlayerStateManager.getInstance().notifyPlayFromListeners(10, playFrom);
        }
        // The PlayerState read above is the one dispatched on once focus allows.
        runAfterAudioFocus(() -> this.playNextState(playerState, type));
    }

    /**
     * Starts the guess-hobby playlist through playTsPlaylist, with its ad check, preference write
     * and focus request.
     */
    private void playGuessHobby() {
        String ssName = KwApp.getInstance().getString(R.string.text_guess_hobby);
        playTsPlaylist(ManagerRegistry.getImageService().getHobbyId(), ssName);
    }

    /**
     * Only music records the trigger with playWithFrom; unknown content types do nothing.
     */
    private void playNextState(PlayerState playerState, int type) {
        switch (playerState.getContentType()) {
            case 5:
                ServiceHub.getPlayerControl().playNext();
                break;
            case 4:
                TingShuPlayHelper.getInstance().playNext();
                break;
            case 1:
                ServiceHub.getPlayerEvents().playNext();
                playWithFrom(type);
                break;
        }
    }

    /**
     * Mirror of playNextState for the previous item.
     */
    private void playPreState(PlayerState playerState, int type) {
        switch (playerState.getContentType()) {
            case 5:
                ServiceHub.getPlayerControl().playPrevious();
                break;
            case 4:
                TingShuPlayHelper.getInstance().playPrevious();
                break;
            case 1:
                ServiceHub.getPlayerEvents().playPre();
                playWithFrom(type);
                break;
        }
    }

    /** 播放或者暂停 */
    public void togglePlay() {
        togglePlayback(false);
    }

    public void togglePlayback(boolean autoPlay) {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            if (autoPlay) {
                playGuessHobby();
            } else if (KwApp.isMainActivityShowing()) {
                ToastUtils.postToastForced(
                        KwApp.getInstance().getString(R.string.none_music_playing_toast));
            }
            return;
        }
        // Only PLAYING counts as playing here: a BUFFERING player takes the resume branch. Pausing
        // sets pausedByUser, while resuming goes through continuePlay and its focus request.
        switch (playerState.getContentType()) {
            case 5:
                FmPlayControl fmPlayControl = ServiceHub.getPlayerControl();
                if (fmPlayControl.getStatus() == PlayDelegate.Status.PLAYING) {
                    fmPlayControl.pause();
                    setPauseByUser(true);
                } else {
                    continuePlay(5, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_FM);
                }
                break;
            case 4:
                if (TingShuPlayHelper.getInstance().getPlayStatus()
                        == PlayProxy.Status.PLAYING) {
                    TingShuPlayHelper.getInstance().pause3();
                    setPauseByUser(true);
                } else {
                    continuePlay(4, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_TS);
                }
                break;
            // Music is paused with pause() here, not with the pause level that pauseByPlayType
            // sets.
            case 1:
                PlayControl playControl = ServiceHub.getPlayerEvents();
                if (playControl.getStatus() == PlayProxy.Status.PLAYING) {
                    playControl.pause();
                    setPauseByUser(true);
                } else {
                    continuePlay(1, ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC);
                }
                break;
        }
    }

    public void playPre(int type) {
        playPreWithMode(type, false);
    }

    /**
     * Same order as playNextWithMode, with listener code 11.
     */
    public void playPreWithMode(int type, boolean autoPlayNext) {
        if (!AudioAdUtils.INSTANCE.canSkip()) {
            KwLog.logInfo(TAG, "playPre tme audio Ad");
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            if (autoPlayNext) {
                playGuessHobby();
            } else if (KwApp.isMainActivityShowing()) {
                ToastUtils.postToastForced(
                        KwApp.getInstance().getString(R.string.none_music_playing_toast));
            }
            return;
        }
        PlayFrom playFrom = findPlayFrom(type);
        if (null != playFrom) {
            PlayerStateManager.getInstance().notifyPlayFromListeners(11, playFrom);
        }
        runAfterAudioFocus(() -> this.playPreState(playerState, type));
    }

    /**
     * Only a false field is refreshed from preferences, so true stays cached until
     * setTingShuDownload(false); for example, field false and stored true returns true and caches
     * it.
     */
    public boolean isTingShuDownload() {
        KwLog.logInfo(TAG, "playTingShu tsListDownload:" + tsDownloadEnabled);
        if (!tsDownloadEnabled) {
            tsDownloadEnabled = PreferenceHelper.getBoolean("appconfig", "key_download_ts", false);
            KwLog.logInfo(TAG, "playTingShu isPlayDownload get config:" + tsDownloadEnabled);
        }
        return tsDownloadEnabled;
    }

    public void setPauseByUser(boolean pauseByUser) {
        this.pausedByUser = pauseByUser;
        KwLog.logInfo(TAG, "setPauseByUser: " + this.pausedByUser);
    }

    /**
     * Updates memory and preferences together; the last log reads the stored value back.
     */
    public void setTingShuDownload(boolean isPlayDownload) {
        tsDownloadEnabled = isPlayDownload;
        KwLog.logInfo(TAG, "playTingShu tsListDownload:" + tsDownloadEnabled);
        PreferenceHelper.putBoolean("appconfig", "key_download_ts", tsDownloadEnabled, false);
        KwLog.logInfo(
                TAG,
                "playTingShu tsListDownload:"
                        + PreferenceHelper.getBoolean("appconfig", "key_download_ts", false));
    }

    /**
     * The flag is cleared even when nothing plays, but the rate returns to 1.0 only for active
     * playback; player errors are swallowed.
     */
    private void resumeVolume() {
        boolean playingOrBuffering = isPlayingOrBuffering();
        KwLog.logInfo(TAG, "resumeVolume isPlayOrBuffer:" + playingOrBuffering);
        volumeLowered = false;
        if (playingOrBuffering) {
            try {
                ServiceHub.getPlayerEvents().setPlayerVolumeRate(1.0f);
            } catch (Exception e) {
                /*ignore*/
            }
        }
    }

    /**
     * Ducks only active playback, using the cached player volume as the rate and 0.3 when it is
     * zero or less; a cached 0 gives 0.3, a cached 0.5 gives 0.5. volumeLowered is set before the
     * call, so it stays set even if the call throws.
     */
    private void lowerVolume() {
        boolean playingOrBuffering = isPlayingOrBuffering();
        KwLog.logInfo(TAG, "lowerVolume isPlayOrBuffer:" + playingOrBuffering);
        if (playingOrBuffering) {
            volumeLowered = true;
            try {
                float volume = ServiceHub.getCacheMgr().getPlayerVolume();
                if (volume <= 0) {
                    volume = 0.3f;
                }
                ServiceHub.getPlayerEvents().setPlayerVolumeRate(volume);
            } catch (Exception e) {
                /*ignore*/
            }
        }
    }

    /**
     * Asks the player matching the content type: FM uses the PlayDelegate status, audiobooks the
     * player from RecentDataManager, music the play control. BUFFERING counts as active; no
     * content or an unknown type gives false.
     */
    public boolean isPlayingOrBuffering() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            return false;
        }
        switch (playerState.getContentType()) {
            case 5:
                PlayDelegate.Status playerStatus = ServiceHub.getPlayerControl().getStatus();
                return playerStatus == PlayDelegate.Status.PLAYING
                        || playerStatus == PlayDelegate.Status.BUFFERING;
            case 4:
                AlbeRia albeRia = RecentDataManager.getPlayer();
                return albeRia.getStatus() == PlayProxy.Status.PLAYING
                        || albeRia.getStatus() == PlayProxy.Status.BUFFERING;
            case 1:
                PlayControl playerEvents = ServiceHub.getPlayerEvents();
                return playerEvents.getStatus() == PlayProxy.Status.PLAYING
                        || playerEvents.getStatus() == PlayProxy.Status.BUFFERING;
            default:
                return false;
        }
    }

    /**
     * Stops the current content by its type, or toasts when nothing is loaded.
     */
    public void playOrNotifyEmpty() {
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContent() == null) {
            ToastUtils.postToastForced(
                    KwApp.getInstance().getString(R.string.none_music_playing_toast));
            return;
        }
        int type = playerState.getContentType();
        stopPlayback(type);
    }

    /**
     * Unknown types are ignored.
     */
    public void stopPlayback(int type) {
        switch (type) {
            case 1:
                ServiceHub.getPlayerEvents().stop();
                return;
            case 5:
                ServiceHub.getPlayerControl().stop();
                return;
            case 4:
                TingShuPlayHelper.getInstance().stop();
                return;
            default:
        }
    }

    /**
     * Refuses an empty key or an already valid login and reports failure to the car side; only
     * otherwise is a temporary user requested.
     */
    public void loginTempUser(String key) {
        if (TextUtils.isEmpty(key)) {
            sendLoginResult(false, "参数为空");
            return;
        }
        boolean loginValid = UserInfoHelper.isLoginValid();
        if (loginValid) {
            sendLoginResult(false, "用户已登录");
        } else {
            requestTempUser(key);
        }
    }

    private void requestTempUser(String key) {
        KwApiV2.fetchUidAndSid(
                key,
                new ResultCallback<UidSidInfo>() {
                    @Override
                    public void onResult(ApiResult<UidSidInfo> result) {
                        // Needs both a non-empty user id and session id; the token is saved as
                        // returned. The current online song is restarted before success is
                        // reported.
                        if (result.isSuccess()) {
                            UidSidInfo tempUserInfo = result.getData();
                            if (tempUserInfo != null
                                    && !TextUtils.isEmpty(tempUserInfo.getUserId())
                                    && !TextUtils.isEmpty(tempUserInfo.getSid())) {
                                ServiceHub.getCacheMgr().saveUserSession(tempUserInfo.getSid()
                                        , tempUserInfo.getUserId(), tempUserInfo.getToken());
                                PlayController.getInstance().restartCurrentMusic();
                                sendLoginResult(true, "成功");
                            } else {
                                sendLoginResult(false, "用户信息返回空");
                                KwLog.logError(TAG, "requestTempUserInfo fail usernull");
                            }
                        } else {
                            KwLog.logError(TAG, "requestTempUserInfo fail " + result.getMessage());
                            sendLoginResult(false, result.getMessage());
                        }
                    }
                });
    }

    /**
     * Pauses the audiobook and FM players, then replays the current music at its position only
     * when it is online and PLAYING, which again goes through the focus request; other music is
     * left as is.
     */
    private void restartCurrentMusic() {
        TingShuPlayHelper.getInstance().pause3();
        ServiceHub.getPlayerControl().pause();
        PlayControl playerEvents = ServiceHub.getPlayerEvents();
        if (playerEvents != null) {
            Music music = playerEvents.getCurrentMusic();
            if (music != null && music.isOnline() && playerEvents.getStatus() == PlayProxy.Status.PLAYING) {
                playMusicAt(music, ServiceHub.getPlayerEvents().getCurrentPos(),
                        PlayFrom.OTHER.getCode());
            }
        }
    }

    private void sendLoginResult(boolean reault, String message) {
        KwCarPlay.notifyLoginResult(reault, message);
    }

    /** How far the lyrics are shifted against the song, in ms (DrawLyricView); no shift is set. */
    public int getLyricOffset() {
        return 0;
    }
}
