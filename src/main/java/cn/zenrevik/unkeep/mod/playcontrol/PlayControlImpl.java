/*
 * Keeps the queue state in memory and in the playcontrol preference section, so init must run
 * first to restore the saved list, index, position and mode. Every play request ends in
 * playInternal, which sets the queue, tells observers at once, runs the charge check and only then
 * asks the PlayProxy to play. The proxy reports back through the PlayDelegate methods; onStop
 * drives autoPlayNext, and most events are relayed to PLAY_CONTROL observers through
 * notifyObservers, with start and pause also sent to the main callback holder. Getters ask the
 * proxy directly and fall back to 0 or INIT while the service has none.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

import android.media.AudioAttributes;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.callback.PlayErrorListener;
import app.charge.MusicChargeManager;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.playcontrol.ControlCallbackHolder;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import event.EventBus;
import event.EventType;
import listener.PlayMusicListener;
import listener.PlayStateListener;
import player.listener.EmptyPlayDelegateListener;
import prefs.PreferenceHelper;

/**
 * The music play queue: the list being played, the current index and the play mode (0 repeat
 * one, 1 in order, 2 repeat list, 3 shuffle). Songs are played through MainService's PlayProxy,
 * whose events come back here and go on to the PLAY_CONTROL observers.
 * The observers read them under their old names: onMusicDeleted and onMusicChanged are the
 * song made ready, onMusicQueued the real start of a song,
 * onPlayStopped the continue after a pause, onShuffleChanged(ended) the stop.
 */
public class PlayControlImpl implements PlayControl, PlayDelegate {
    private static final String TAG = "PlayControlImpl";
    /**
     * Preference section holding play_mode, position, list_name and index.
     */
    private static final String SECTION = "playcontrol";

    /**
     * Null after reset; index is -1 when no song is selected, and getCurrentMusic checks both.
     */
    private MusicList playList;
    private int index = -1;
    private int playMode = 1;
    /**
     * When set, a song that ends by itself replays instead of following the play mode.
     */
    private boolean looping;
    private boolean inited;
    private boolean mute;
    private boolean fftEnabled;
    /**
     * Kept so setVoiceTipPlaying can halve it and later restore it.
     */
    private float volumeRate = 1f;
    private int seekPosition;
    /**
     * Position restored by init, used once by continuePlay and cleared by every playInternal.
     */
    private int resumePosition;
    private int bufferPercent;
    private long tryEndPauseTime;
    private boolean voiceTipPlaying;
    private PlayFrom playFrom;
    private PauseLevel pauseLevel;
    private ControlCallbackHolder mainCallback;
    private ControlCallbackHolder otherCallback;
    private final Map<String, Boolean> flags = new HashMap<>();
    private final Random random = new Random();

    @Override
    public void init() {
        playMode = PreferenceHelper.getInt(SECTION, "play_mode", 1);
        resumePosition = PreferenceHelper.getInt(SECTION, "position", 0);
        // the queue's list exists from the start (the list manager's temporary list), empty until a play
        playList = ServiceHub.getListMgr().getMusicListByName(ListType.LIST_TEMPORARY.getName());
        String listName = PreferenceHelper.getString(SECTION, "list_name", "");
        if (!TextUtils.isEmpty(listName)) {
            MusicList list = ServiceHub.getListMgr().getMusicListByName(listName);
            if (list != null && !list.isEmpty()) {
                playList = list;
                // The saved index is clamped into the list: 7 in a five-song list becomes 4 and -2
                // becomes 0. A missing or empty list leaves the temporary list with index -1.
                index = Math.min(Math.max(PreferenceHelper.getInt(SECTION, "index", 0), 0), list.size() - 1);
            }
        }
        // Set even when nothing was restored.
        inited = true;
    }

    @Override
    public void release() {
        // State is saved before inited is cleared, reading the position from the proxy if one
        // still exists.
        savePlayState();
        inited = false;
    }

    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean isLoaded() {
        return inited && MainService.getPlayProxy() != null;
    }

    /** Remembers list, song and position so that a restart continues there. */
    private void savePlayState() {
        // A list without a name is not saved, leaving the earlier saved state in place.
        if (playList != null && !TextUtils.isEmpty(playList.getName())) {
            PreferenceHelper.setString(SECTION, "list_name", playList.getName(), false);
            PreferenceHelper.setInt(SECTION, "index", index, false);
            PreferenceHelper.setInt(SECTION, "position", getCurrentPos(), false);
        }
    }

    private PlayProxy proxy() {
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            // The delegate is set on every lookup, so the events below reach this object from
            // whichever proxy the service holds.
            proxy.setDelegate(this);
        }
        return proxy;
    }

    /**
     * True means only that the charge check has started; the outcome reaches observers later as
     * onMusicPlay or onPlayError.
     */
    protected boolean playInternal(MusicList list, int index, int position, boolean fromStart) {
        if (list == null || index < 0 || index >= list.size()) {
            KwLog.logError(TAG, "playInternal bad index " + index);
            return false;
        }
        PlayProxy proxy = proxy();
        if (proxy == null) {
            KwLog.logError(TAG, "playInternal: play service not started");
            return false;
        }
        // The queue moves before the check so getCurrentMusic in onComplete can tell whether this
        // song is still the current one.
        this.playList = list;
        this.index = index;
        resumePosition = 0; // the position kept from the last run belongs to the song it was saved with
        final Music music = list.get(index);
        // Observers hear of the new song before the check, so they see it even when the check then
        // fails.
        notifyObservers(ob -> {
            ob.onMusicPrepare(music);
            ob.onMusicDeleted(music);
            if (ob instanceof PlayMusicListener) {
                ((PlayMusicListener) ob).onMusicChanged(music, 2);
            }
        });
        // the copyright, login and VIP check of the song comes first; it plays when that passes
        MusicChargeManager.checkMusicBeforePlay(list.getMusics(), index, new PlayErrorListener() {
            // On a failed check nothing plays, yet the queue stays on the new index.
            @Override
            public void onError(ErrorCode errorCode) {
                KwLog.logError(TAG, "checkMusicBeforePlay " + music.name + ": " + errorCode);
                notifyObservers(ob -> ob.onPlayError(errorCode));
            }

            @Override
            public void onComplete() {
                if (getCurrentMusic() != music) {
                    return; // another song was asked for meanwhile
                }
                // Every caller in this class passes fromStart as true, so the position goes to the
                // proxy unchanged.
                PlayProxy.ErrorCode code = proxy.playMusic(music, false, fromStart ? position : Math.max(position, 0));
                if (code != PlayProxy.ErrorCode.SUCCESS) {
                    KwLog.logError(TAG, "playMusic " + music.name + " failed: " + code);
                    // Any proxy failure reaches observers as ERROR_INVALID; the proxy's own code
                    // goes only to the log.
                    notifyObservers(ob -> ob.onPlayError(ErrorCode.ERROR_INVALID));
                    return;
                }
                notifyObservers(ob -> ob.onMusicPlay(music));
                // Saved only after a successful start.
                savePlayState();
            }
        });
        return true;
    }

    @Override
    public boolean playMusicList(MusicList list) {
        return playInternal(list, 0, 0, true);
    }

    @Override
    public boolean playListAt(MusicList list, int pos) {
        return playInternal(list, pos, 0, true);
    }

    @Override
    public boolean playListFrom(MusicList list, int index, int position) {
        return playInternal(list, index, position, true);
    }

    /** The index after the current one in the play mode; -1 when the list ends. */
    private int nextIndex(boolean byUser) {
        // With five songs at index 4: mode 1 gives -1 when the song ended and 0 when the user
        // asks; mode 0 gives 4 again at the end but 0 when asked; mode 2 and any unknown value
        // give 0.
        int size = playList == null ? 0 : playList.size();
        if (size == 0) {
            return -1;
        }
        switch (playMode) {
            case 0:
                return byUser ? (index + 1) % size : index;
            case 3:
                // The offset runs from 1 to size-1, so shuffle never repeats the current song when
                // the list has two or more.
                return size == 1 ? 0 : (index + 1 + random.nextInt(size - 1)) % size;
            case 1:
                return index + 1 < size ? index + 1 : (byUser ? 0 : -1);
            default:
                return (index + 1) % size;
        }
    }

    @Override
    public boolean playNext() {
        int next = nextIndex(true);
        // Observers hear onPlayNext even when no next song exists and false is returned.
        notifyObservers(PlayStateListener::onPlayNext);
        return next >= 0 && playInternal(playList, next, 0, true);
    }

    public boolean playPrev() {
        int size = playList == null ? 0 : playList.size();
        if (size == 0) {
            return false;
        }
        // Shuffle picks any index, possibly the current one; otherwise it wraps back, so index 0
        // of five goes to 4.
        int prev = playMode == 3 && size > 1 ? random.nextInt(size) : (index - 1 + size) % size;
        return playInternal(playList, prev, 0, true);
    }

    @Override
    public boolean playPrevious() {
        return playPrev();
    }

    /** The song ended: the next one in the play mode, or stop at the end of an ordered list. */
    protected void autoPlayNext(boolean force) {
        // Looping only overrides a natural end; force skips it and asks nextIndex as if the user
        // pressed next, so an ordered list wraps instead of stopping.
        if (looping && !force) {
            playInternal(playList, index, 0, true);
            return;
        }
        int next = nextIndex(force);
        if (next < 0) {
            // Only reached in mode 1 at the last song, or with an empty or null list.
            notifyObservers(PlayStateListener::onPlayEnded);
            return;
        }
        playInternal(playList, next, 0, true);
    }

    @Override
    public boolean continuePlay() {
        PlayProxy proxy = proxy();
        if (proxy == null) {
            return false;
        }
        PlayProxy.Status status = proxy.getStatus();
        // A paused song resumes in place and a playing or buffering one is left alone; only from
        // another status is the current song started again.
        if (status == PlayProxy.Status.PAUSE) {
            return proxy.resume();
        }
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            return true;
        }
        if (playList == null || index < 0) {
            return false;
        }
        // The restored position is used once: after init it continues the saved song there, and
        // later calls start from 0.
        int pos = resumePosition;
        resumePosition = 0;
        return playInternal(playList, index, pos, true);
    }

    @Override
    public void pause() {
        PlayProxy proxy = proxy();
        if (proxy != null) {
            proxy.pause();
        }
        // Saving on pause keeps the paused position for a restart.
        savePlayState();
    }

    @Override
    public void stop() {
        PlayProxy proxy = proxy();
        if (proxy != null) {
            proxy.stop();
        }
        // False marks a stop asked for here, unlike onStop's true when the player stopped.
        notifyObservers(ob -> ob.onShuffleChanged(false));
    }

    @Override
    public void reset() {
        stop();
        // After reset getCurrentMusic returns null until something is played again.
        playList = null;
        index = -1;
    }

    @Override
    public void seek(int seek) {
        // Stored even when no proxy exists or the seek fails; observers are told only of a seek
        // the proxy accepted.
        seekPosition = seek;
        PlayProxy proxy = proxy();
        if (proxy != null && proxy.seek(seek)) {
            notifyObservers(ob -> ob.onPositionChanged(seek));
            EventBus.getInstance().notifyObservers(EventType.PLAY_CONTROL, new EventBus.EventCallback<EmptyPlayDelegateListener>() {
                @Override
                public void call() {
                    ob.onSeekSuccess(seek);
                }
            });
        }
    }

    @Override
    public void playUrl(String url, boolean isPlaying) {
        // A one-song list is built around the URL, which also serves as the song's name.
        Music music = new Music();
        music.url = url;
        music.name = url;
        MusicListMem list = new MusicListMem();
        list.addMusic(music);
        if (isPlaying) {
            playInternal(list, 0, 0, true);
        } else {
            playList = list;
            index = 0;
        }
    }

    @Override
    public void setCallback(boolean isMain, ControlCallbackHolder holder) {
        // Only mainCallback is called back in this class, from onStart and onPause.
        if (isMain) {
            mainCallback = holder;
        } else {
            otherCallback = holder;
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        looping = isLooping;
    }

    @Override
    public int getRepeatMode() {
        return playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    @Override
    public void setPlayMode(int playMode) {
        // No range check: values outside 0 to 3 act as repeat list in nextIndex. The mode is saved
        // at once.
        this.playMode = playMode;
        PreferenceHelper.setInt(SECTION, "play_mode", playMode, false);
    }

    @Override
    public MusicList getPlayList() {
        return playList;
    }

    @Override
    public void setCurrentIndex(int index) {
        // Not bounds checked; getCurrentMusic returns null for an index outside the list.
        this.index = index;
    }

    public int getCurrentIndex() {
        return index;
    }

    @Override
    public Music getCurrentMusic() {
        if (playList == null || index < 0 || index >= playList.size()) {
            return null;
        }
        return playList.get(index);
    }

    @Override
    public PlayProxy.Status getStatus() {
        PlayProxy proxy = MainService.getPlayProxy();
        // Reports INIT while the service has no proxy.
        return proxy == null ? PlayProxy.Status.INIT : proxy.getStatus();
    }

    @Override
    public int getCurrentPos() {
        PlayProxy proxy = MainService.getPlayProxy();
        return proxy == null ? 0 : proxy.getCurrentPos();
    }

    @Override
    public int getDuration() {
        PlayProxy proxy = MainService.getPlayProxy();
        return proxy == null ? 0 : proxy.getDuration();
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getBitrate() {
        Music music = getCurrentMusic();
        return music == null ? 0 : music.bitrate;
    }

    @Override
    public int getAudioSessionId() {
        PlayProxy proxy = MainService.getPlayProxy();
        return proxy == null ? 0 : proxy.getAudioSessionId();
    }

    @Override
    public int getBufferPos() {
        return getBufferedPosition();
    }

    @Override
    public int getBufferedPosition() {
        PlayProxy proxy = MainService.getPlayProxy();
        return proxy == null ? 0 : proxy.getBufferPos();
    }

    /** Whether the queue is ready to take songs (PlayMusicHelper asks before it plays). */
    @Override
    public boolean isBuffering() {
        return isLoaded();
    }

    @Override
    public void setWaveEnabled(boolean value) {
        setFFTDataEnable(value);
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        // The flag is kept here as well, because onFft drops frames whenever it is false.
        fftEnabled = enable;
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setFFTDataEnable(enable);
        }
    }

    /** Pauses the song (PlayController's pause); the level says who paused it. */
    @Override
    public void setPauseLevel(PauseLevel level) {
        // The level is only stored; the pause is the same for every level.
        pauseLevel = level;
        pause();
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        // Kept locally so isMute answers without the proxy.
        this.mute = mute;
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setMute(mute);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes attr) {
        KwLog.logInfo(TAG, "setAudioAttributes " + attr);
    }

    @Override
    public void setPlayerVolumeRate(float volume) {
        // Stored first so the voice tip can scale from it.
        volumeRate = volume;
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            proxy.setVolume(volume, volume);
        }
    }

    /** The trial length (s) of the current song, 0 when it plays whole. */
    @Override
    public int getPlayerState() {
        Music music = getCurrentMusic();
        return music == null ? 0 : music.tryDuration;
    }

    @Override
    public void setPlayFrom(PlayFrom playFrom) {
        this.playFrom = playFrom;
    }

    @Override
    public int getSeekPosition() {
        return seekPosition;
    }

    public void setVoiceTipPlaying(boolean playing) {
        voiceTipPlaying = playing;
        PlayProxy proxy = MainService.getPlayProxy();
        if (proxy != null) {
            // The tip halves the volume: a rate of 0.8 plays at 0.4 during it and returns to 0.8
            // afterwards.
            float rate = playing ? volumeRate / 2 : volumeRate;
            proxy.setVolume(rate, rate);
        }
    }

    /** The pause (s) after a try song's end, which PlayerStateManager waits out before the next song. */
    public void setTryEndPauseTime(long time) {
        tryEndPauseTime = time;
    }

    public void setFlag(String name, boolean value) {
        flags.put(name, value);
    }

    public int getPlayerType() {
        return 1;
    }

    public void notifyEffectChanged() {
        // An effect change is announced as a switch to the same current song, with false as the
        // second argument.
        EventBus.getInstance().notifyObservers(EventType.PLAY_CONTROL, new EventBus.EventCallback<PlayStateListener>() {
            @Override
            public void call() {
                ob.onMusicSwitched(getCurrentMusic(), false);
            }
        });
    }

    /**
     * Lets notifyObservers take a lambda for the work done on each observer.
     */
    private interface Notice {
        void send(PlayStateListener ob);
    }

    private void notifyObservers(final Notice notice) {
        // The notice runs with the ob the callback holds for the PLAY_CONTROL event.
        EventBus.getInstance().notifyObservers(EventType.PLAY_CONTROL, new EventBus.EventCallback<PlayStateListener>() {
            @Override
            public void call() {
                notice.send(ob);
            }
        });
    }

    // Events of the play service (PlayDelegate).

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStart() {
        // The song is read when the start arrives, so it is the queue's current one at that
        // moment.
        final Music music = getCurrentMusic();
        notifyObservers(ob -> {
            ob.onPlayStarted();
            ob.onMusicQueued(music);
        });
        // The main holder may exist with no callback set, hence both checks.
        if (mainCallback != null && mainCallback.getCallback() != null) {
            mainCallback.getCallback().onPlay();
        }
    }

    @Override
    public void onPause() {
        notifyObservers(PlayStateListener::onPlayPaused);
        if (mainCallback != null && mainCallback.getCallback() != null) {
            mainCallback.getCallback().onPause();
        }
    }

    @Override
    public void onResume() {
        notifyObservers(PlayStateListener::onPlayStopped);
    }

    @Override
    public void onStop() {
        // Observers get the stop notice before autoPlayNext sends the next song's prepare notices.
        notifyObservers(ob -> ob.onShuffleChanged(true));
        autoPlayNext(false);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onError(int code, ErrorExtraInfo errorExtraInfo) {
        // Codes outside the ErrorCode range, such as -1, are reported as UNKNOWN.
        final ErrorCode error = code >= 0 && code < ErrorCode.values().length ? ErrorCode.fromIndex(code) : ErrorCode.UNKNOWN;
        KwLog.logError(TAG, "play error " + error);
        notifyObservers(ob -> ob.onPlayError(error));
    }

    @Override
    public void onBuffering(int start, int percent) {
        // Only the start of buffering is relayed; other values are dropped.
        if (start == 1) {
            notifyObservers(PlayStateListener::onBufferStart);
        }
    }

    @Override
    public void onBufferProgress(int progress) {
        // Only stored; getBufferPercent returns it.
        bufferPercent = progress;
    }

    @Override
    public void onProgress(int duration, int progress, int fileLen) {
        // The same progress value goes out both as a position and together with the duration.
        notifyObservers(ob -> {
            ob.onPositionChanged(progress);
            ob.onProgressChanged(progress, duration);
        });
    }

    @Override
    public void onTimeUpdate(long millis) {
    }

    @Override
    public void onVolumeChanged() {
    }

    @Override
    public void onSwitch(boolean nextMusic, String reason) {
        // Service requests take the user paths, so an ordered list wraps here rather than ending.
        if (nextMusic) {
            playNext();
        } else {
            playPrev();
        }
    }

    @Override
    public void onPlayModeChanged(String path) {
    }

    @Override
    public void onFmChanged(boolean isForcePlay) {
    }

    @Override
    public void onFft(final double[] fft, final double[] fk) {
        // Frames are dropped while disabled, even if the proxy still sends them.
        if (!fftEnabled) {
            return;
        }
        notifyObservers(ob -> {
            // Only PlayMusicListener observers receive spectrum frames.
            if (ob instanceof PlayMusicListener) {
                ((PlayMusicListener) ob).onSpectrumUpdate(fft, fk);
            }
        });
    }

    @Override
    public void AntiStealing_InvalidSid(int sdkType, int invalidType) {
        // Only logged; playback is left as it is.
        KwLog.logWarn(TAG, "invalid sid " + sdkType + "/" + invalidType);
    }
}
