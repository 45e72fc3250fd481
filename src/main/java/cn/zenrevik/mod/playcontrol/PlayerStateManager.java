/*
 * Keeps a single PlayerState up to date for whichever content is current (music as content type 1,
 * book chapters as 4 and FM as 5) and pushes it to registered listeners and to KwCarPlay. init()
 * restores the saved content type and attaches a set of anonymous observers to EventBus, plus the
 * book-player observer through MessageBus. Each callback reads its playback service, rewrites
 * PlayerState through updateSongInfo, updateTingShuInfo or updateFmInfo, and ends in
 * notifyStateChanged, while a 300 ms KwTimer refreshes progress during playback. Start-up
 * auto-play needs the player-ready flag, the matching control-ready flag and setAutoPlay(true),
 * and it fires at most once because canContinuePlay is cleared when it does. The music progress
 * callback also runs trial-listen voice tips, which count plays, fade the volume, play a short
 * audio clip and then advance the track and open the VIP page.
 */
package cn.zenrevik.mod.playcontrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.auto.AppShell;
import app.auto.ServiceLocator;

import app.manager.ManagerRegistry;
import app.manager.ServiceHub;
import app.manager.ToastUtil;

import c5.FavoriteChangeListener;
import c5.SongFavoriteCallback;
import c5.SongFavoriteManager;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CacheFileUtils;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import cn.zenrevik.kwmusiccar.util.CircleImageUtils;
import cn.zenrevik.kwmusiccar.util.LoginDialogPatternUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.QualityOptionUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.VoiceSaveDataUtil;
import cn.zenrevik.kwmusiccar.util.VoiceTypeUtil;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.AdManager;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.lyric.LyricsData;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FmApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import recent.RecentDataManager;

import h2.FavoriteCallback;
import favorite.FavoriteManager;

import kotlin.Unit;

import o9.VirtualVipManager;

import voice.BaseJsonParser;

import adpopup.AdPopupManager;

import prefs.PreferenceHelper;

import app.message.MessageBus;
import app.message.MessageType;

import collect.BookCollectListener;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;

import events.EventKeys;

import mibevel.EmptyPlayerCallback;

import listener.FmListener;
import listener.NetworkListener;
import listener.PlayStateListener;
import listener.PlayStatusListener;
import listener.StringListener;
import listener.TrackProgressListener;

import effect.SoundEffectEngine;

import player.listener.EmptyLyricsListener;
import player.listener.EmptyMusicListener;
import player.listener.EmptyOnlineListener;
import player.listener.EmptyPlayDelegateListener;
import player.listener.EmptyVipListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayerStateManager {
    private static final String TAG = "PlayerStateManager";
    /**
     * Counts music progress callbacks so that only every tenth one is logged (counts 0, 10, 20 and
     * so on). onMusicQueued resets it to 0, so the first progress tick of each new track is always
     * logged.
     */
    private static long progressCounter;
    /**
     * Set by the first FM content-loaded event that arrives while content type 5 is current, and
     * never cleared. autoPlayInternal will not start FM playback until it is true.
     */
    private boolean fmControlInit;
    /**
     * Set by the first music ready-to-play event while content type 1 is current. Before that,
     * onMusicChanged does a full refresh and may trigger auto-play; after it, only the lighter
     * update path runs.
     */
    private boolean playControlInit;
    /**
     * Set when the book player reports a failure while type 4 is current, and cleared again on
     * real play or continue.
     */
    private boolean tingShuFailed;
    /**
     * Guards the book branch of autoPlayInternal, so that continuePlay for content type 4 is
     * requested at most once.
     */
    private boolean isPlayTSReady;
    /**
     * Per-track flag that is set once a trial-listen voice tip has started. It blocks a second tip
     * for the same track and stops onShuffleChanged from advancing, because completeVoiceTipPlay
     * schedules the advance itself. onMusicQueued clears it.
     */
    private boolean tryListenTipShown;
    /**
     * The track from the most recent onMusicQueued. The voice-tip checks in onProgressChanged do
     * nothing while it is null.
     */
    private Music playingMusic;
    /**
     * Current fade factor applied by lowerVolume. It starts at 1.0 and drops by one step per 40 ms
     * tick until it reaches 0 or below.
     */
    private float playerVolumeRate;
    /**
     * True from the start of playVoiceTip until its completion, error or catch path runs. The
     * value is mirrored to the player through setVoiceTipPlaying, and the 10 s fallback only acts
     * while it is still true.
     */
    private boolean voicePlaying;
    /**
     * When true, every onMusicQueued shows a toast naming the engine, chosen by whether
     * getPlayerType() returns 1.
     */
    private boolean voiceTipEnabled;
    /**
     * Receivers of updatePlayFrom, which is called from outside this class with a type and a
     * PlayFrom value.
     */
    private final HashSet<PlayFromListener> playFromListeners;
    private final HashSet<ProgressListener> progressListeners;
    /**
     * Set once by the first player-ready event. Every auto-play branch requires it.
     */
    private boolean playerInitEnd = false;
    /**
     * Set only by setAutoPlay(true). All three auto-play branches need it as well as their ready
     * flags.
     */
    private boolean autoPlayEnabled = false;
    /**
     * Once false, autoPlayInternal only logs. It is cleared right before an auto-play continuePlay
     * and by setAutoPlay(false), and nothing sets it back to true.
     */
    private boolean canContinuePlay = true;
    /**
     * Per-track flag that makes the trial-listen play counter grow by exactly one, the first time
     * progress passes 10 000 ms. onMusicQueued resets it.
     */
    private boolean tryListenTipSent = false;
    /**
     * The fade timer currently running, if any. It is replaced on each lowerVolume call and
     * stopped when the next track is queued.
     */
    private KwTimer lowerVolumeTimer = null;
    /**
     * The last content type that listeners were told about. Its start value of -1 matches no type
     * that is ever set, so the first setPlayContentType call always fires onTypeChanged, even if
     * the type equals the one restored in init.
     */
    private int playContentType = -1;

    /**
     * Player-ready observer. Every event re-applies the app's audio attributes and notifies ready
     * listeners, but only the first one marks the player as initialised and tries auto-play.
     */
    PlayStatusListener playerObserver = new PlayStatusListener() {
        @Override
        public void onStatusChanged() {
            KwLog.logDebug(TAG, "IPlayerObserver_ready");
            // The attributes are applied on every ready event, not just the first, and a null
            // result is skipped.
            AudioAttributes audioAttributes = ServiceLocator.app.getAudioAttributes();
            if (audioAttributes != null) {
                KwLog.logDebug(TAG, "设置 Attributes");
                ServiceHub.getPlayerEvents().setAudioAttributes(audioAttributes);
            }
            // Auto-play needs both this flag and a control-ready flag. Whichever of the two events
            // arrives last therefore makes the attempt that actually starts playback, and the
            // earlier call returns early.
            if (!playerInitEnd) {
                playerInitEnd = true;
                KwLog.logError("playerlog", "_autoPlay playerInitEnd");
                autoPlayFrom("IPlayerObserver_ready");
            }
            playerState.onFlagChanged(true);
            notifyPlayerReady();
        }
    };

    /**
     * Observer for music playback control. Most handlers end in setPlayerStatusUpdate or
     * updatePlayState, which rebuild PlayerState from the music player and broadcast it.
     */
    private final PlayStateListener playControlObserver = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicPlay(Music music) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Play");
            playerState.reportError(PlayDelegate.ErrorCode.SUCCESS);
            setPlayerStatusUpdate();
            updateFavStatus();
            // Tracks with chargeType 2 also mark the player controller active at this point.
            // updateFavStatus has already disabled favouriting for them.
            if (music.getChargeType() == 2) {
                ServiceLocator.app.getPlayerController().setActive(true);
            }
        }

        @Override
        public void onPositionChanged(int msec) {
            // Raw positions go straight to the controller and to car play without touching
            // PlayerState. PlayerState's own progress is refreshed by the 300 ms playTimer through
            // updateProgressInfo.
            ServiceLocator.app.getPlayerController().updateProgress(msec);
            KwCarPlay.notifyProgress(msec);
        }

        @Override
        public void onPlayPaused() {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Pause");
            setPausedFlag(true);
            playerState.reportError(PlayDelegate.ErrorCode.SUCCESS);
            // The status is rebuilt only while music is the current content type. The timer is
            // stopped either way, so progress is not polled during a pause.
            if (playerState.getContentType() == 1) {
                setPlayerStatusUpdate();
            }
            if (playTimer != null) {
                playTimer.stop();
            }
            KwCarPlay.setTip("");
        }

        @Override
        public void onMusicSwitched(Music music, boolean z) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_PreSart");
            // A new track is starting, so the user-pause flag is cleared. updatePlayState(true,
            // false) passes isPreStart, which maps an INIT player status to BUFFERING.
            PlayController.getInstance().setPauseByUser(false);
            playerState.reportError(PlayDelegate.ErrorCode.SUCCESS);
            updatePlayState(true, false);
        }

        @Override
        public void onPlayResumed() {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_WaitForBuffering");
        }

        @Override
        public void onPlayStopped() {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Continue");
            // Cancels the delayed task that PlayController may have queued, restarts the progress
            // timer at 300 ms and resets car-play tip and source, as the other resume paths do.
            PlayController.getInstance().clearDelayedTask("Music IPlayControlObserver_Continue");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            playerState.reportError(PlayDelegate.ErrorCode.SUCCESS);
            setPlayerStatusUpdate();
            if (playTimer != null) {
                playTimer.start(300);
            }
            KwCarPlay.setTip("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPlayNext() {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_WaitForBufferingFinish");
        }

        // Runs when a music track really begins. It resets per-track state, records the track in a
        // recent list, applies any pending quality choice and may raise the galaxy-effect quality
        // dialog.
        @Override
        public void onMusicQueued(Music music) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_RealPlay");
            setPausedFlag(false);
            playerState.reportError(PlayDelegate.ErrorCode.SUCCESS);
            if (voiceTipEnabled) {
                ToastUtil.showToast(ServiceHub.getPlayerEvents().getPlayerType() == 1 ? "ijk播放器" : "腾讯播放器");
            }
            // Resetting the counter here makes the first progress log of the new track print,
            // since 0 % 10 == 0.
            progressCounter = 0L;
            PlayController.getInstance().clearDelayedTask("Music IPlayControlObserver_RealPlay");
            PlayController.getInstance().setPauseByUser(false);
            AppShell app = ServiceLocator.app;
            app.getPlayerController().resetProgress();
            app.getPlayerController().setActive(true);
            // Only music content records a recent entry and restarts the progress timer. If
            // another content type is current, the music player that just reported a start is
            // stopped instead.
            if (getPlayerState().getContentType() == 1) {
                MainActivity activeInstance = MainActivity.getActiveInstance();
                if (activeInstance != null) {
                    activeInstance.showPlaySuccessToast();
                }
                setPlayerStatusUpdate();
                // The recent list is picked by the track's sourceType: 1 and 3 each have their own
                // list, and every other value uses the general one.
                String recentListId;
                if (music.sourceType == 1) {
                    recentListId = "黑胶最近播放";
                } else if (music.sourceType == 3) {
                    recentListId = "51最近播放";
                } else {
                    recentListId = "最近播放";
                }
                MusicList muLi = ServiceHub.getListMgr().getMusicListByName(recentListId);
                // Any existing entry for this song (its rid, or its file for a local song) is
                // removed first, so adding the track again does not leave a duplicate.
                if (muLi != null && muLi.indexOf(music) >= 0) {
                    int index = muLi.indexOf(music);
                    ServiceHub.getListMgr().deleteMusic(recentListId, index);
                }
                // If the list is already at the recently-played cap, the entry at the last index
                // is deleted before addRecentPlay runs. For example, with a cap of 100 and 100
                // entries, index 99 is dropped.
                if (muLi != null && muLi.size() >= ListType.LIST_RECENTLY_PLAY.getMaxSize()) {
                    ServiceHub.getListMgr().deleteMusic(recentListId, muLi.size() - 1);
                }
                MusicListUtils.addRecentPlay(music);
                if (playTimer != null) {
                    playTimer.start(300);
                }
            } else {
                ServiceHub.getPlayerEvents().stop();
            }
            // A fade started near the end of the previous track is stopped here so that it cannot
            // keep lowering the volume of this one.
            if (lowerVolumeTimer != null) {
                lowerVolumeTimer.stop();
            }
            String preQualityName = ServiceHub.getCacheMgr().getPreQualityName();
            // A stored preferred quality name is applied only while the cache manager still
            // reports remaining points above 0. The three known names map to HIRES, LOSSLESS and
            // PERFECT, and any other name leaves the quality unchanged.
            if (!TextUtils.isEmpty(preQualityName) && ServiceHub.getCacheMgr().getRemainingPoint() > 0) {
                switch (preQualityName) {
                    case "TYR_HR":
                        ServiceHub.getCacheMgr().setQuality(MusicQuality.HIRES.ordinal());
                        break;
                    case "TYR_FLAC":
                        ServiceHub.getCacheMgr().setQuality(MusicQuality.LOSSLESS.ordinal());
                        break;
                    case "TYR_SUPER_QUALITY":
                        ServiceHub.getCacheMgr().setQuality(MusicQuality.PERFECT.ordinal());
                        break;
                    default:
                        break;
                }
            }
            // The track is stored and both tip flags are cleared, so the voice-tip logic in
            // onProgressChanged starts fresh for this track.
            playingMusic = music;
            tryListenTipShown = false;
            tryListenTipSent = false;
            KwCarPlay.setTip("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            resetQualityWhenPlay(music);
        }

        @Override
        public void onMusicChanged(Music music, int reason) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_ReadyPlay source:" + reason + " mPlayControlInit：" + playControlInit);
            playerState.reportError(PlayDelegate.ErrorCode.SUCCESS);
            if (playerState.getContentType() == 1) {
                resetDownloadQuality(music);
                ServiceLocator.app.getPlayerController().setActive(true);
                if (!playControlInit) {
                    playControlInit = true;
                    updateSongInfoWith(false, false, false);
                    updateTimeInfo(false);
                    updateFavStatus();
                    KwLog.logError("playerlog", "_autoPlay mPlayControlInit");
                    if (reason == 1) {
                        autoPlayFrom("IPlayControlObserver_ReadyPlay");
                    }
                } else {
                    updateSongInfo(true, false, false, reason == 2 || reason == 3);
                    updateTimeInfo(true);
                    updateFavStatus();
                    // fetchQualityAndMvFlag takes a list, so the single track is wrapped in a
                    // one-element anonymous ArrayList.
                    PlayMusicUtils.fetchQualityAndMvFlag(new ArrayList<Music>() {{
                        add(music);
                    }});
                }
            }
        }

        @Override
        public void onSeekSuccess(int msec) {
            super.onSeekSuccess(msec);
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_Seek " + msec);
            // A completed seek rebuilds status and time text, then passes the new position to
            // every state listener's onSeek.
            setPlayerStatusUpdate();
            updateProgressInfo();
            notifySeek(msec);
        }

        @Override
        public void onProgressChanged(int ms, int bufferPos) {
            if (progressCounter % 10L == 0L) {
                KwLog.logInfo(TAG, StringUtils.format("playControlObserver IPlayControlObserver_Progress playPos:%s bufferPos:%s ", ms, bufferPos));
            }
            progressCounter++;
            // No tip logic runs without tip configuration, without a queued track, or once the
            // daily limit check fails.
            if (VoiceTypeUtil.getInstance().hasTipInfos() && playingMusic != null && VoiceSaveDataUtil.getInstance().isWithinDailyLimit()) {
                if (PlayMusicUtils.isTryListen(playingMusic) && VoiceTypeUtil.getInstance().isTypeEnabled(VoiceTypeUtil.typeVip)) {
                    // The first progress tick past 10 s increments the stored VIP trial-play
                    // counter once for this track. The remainder check below uses that updated
                    // count.
                    if (ms > 10000 && !tryListenTipSent) {
                        int newTryListenNum = VoiceSaveDataUtil.getInstance().getVipPlayNum() + 1;
                        tryListenTipSent = true;
                        KwLog.logInfo(TAG, "语音提示log  会员试听tryListenNum：" + newTryListenNum);
                        VoiceSaveDataUtil.getInstance().setVipPlayNum(newTryListenNum);
                    }
                    // Time left in the track, in ms. For example, a total of 30 000 and a position
                    // of 27 500 give 2 500, which is within the 3 000 ms window, so the fade would
                    // last 2 500 ms.
                    int millisecondsTilEnd = ServiceHub.getPlayerEvents().getTotalTime() - ms;
                    BaseJsonParser tryListenConfig = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.typeVip);
                    if (millisecondsTilEnd <= 3000 && !tryListenTipShown && tryListenConfig != null) {
                        int newTryListenNum = VoiceSaveDataUtil.getInstance().getVipPlayNum();
                        int maxTip = tryListenConfig.getMaxTip();
                        int playTipNum = VoiceSaveDataUtil.getInstance().getVipPlayVoiceNum();
                        KwLog.logInfo(TAG, "语音提示log VIP试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + playTipNum);
                        // A tip plays only when the play count is an exact multiple of maxTip and
                        // fewer than maxPlayNum tips have played. With maxTip 3, counts 3, 6 and 9
                        // qualify and 7 does not. Raising the tip counter and setting
                        // tryListenTipShown first stops the next progress tick from starting a
                        // second tip.
                        if (newTryListenNum % maxTip == 0 && playTipNum < tryListenConfig.getMaxPlayNum()) {
                            VoiceSaveDataUtil.getInstance().setVipPlayVoiceNum(playTipNum + 1);
                            tryListenTipShown = true;
                            lowerVolume(millisecondsTilEnd);
                            playVoiceTip(tryListenConfig.getVoiceUrl());
                        }
                    }
                } else if (playingMusic.getChargeType() == 1 && !UserInfoHelper.isVip() && VoiceTypeUtil.getInstance().isTypeEnabled(VoiceTypeUtil.typeVinyl)) {
                    if (ms > 10000 && !tryListenTipSent) {
                        int newTryListenNum = VoiceSaveDataUtil.getInstance().getVinylPlayNum() + 1;
                        tryListenTipSent = true;
                        KwLog.logInfo(TAG, "语音提示log  黑胶限免试听tryListenNum：" + newTryListenNum);
                        VoiceSaveDataUtil.getInstance().setVinylPlayNum(newTryListenNum);
                    }
                    int millisecondsTilEnd = ServiceHub.getPlayerEvents().getTotalTime() - ms;
                    BaseJsonParser tryListenConfig = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.typeVinyl);
                    if (millisecondsTilEnd <= 3000 && !tryListenTipShown && tryListenConfig != null) {
                        int newTryListenNum = VoiceSaveDataUtil.getInstance().getVinylPlayNum();
                        int maxTip = tryListenConfig.getMaxTip();
                        int playTipNum = VoiceSaveDataUtil.getInstance().getVinylPlayVoiceNum();
                        KwLog.logInfo(TAG, "语音提示log 黑胶试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + playTipNum + "MaxTip" + tryListenConfig.getMaxPlayNum());
                        // Same multiple-of-maxTip and maxPlayNum test as the VIP branch, applied
                        // to the vinyl counters.
                        if (newTryListenNum % maxTip == 0 && playTipNum < tryListenConfig.getMaxPlayNum()) {
                            VoiceSaveDataUtil.getInstance().setVinylPlayVoiceNum(playTipNum + 1);
                            tryListenTipShown = true;
                            lowerVolume(millisecondsTilEnd);
                            playVoiceTip(tryListenConfig.getVoiceUrl());
                        }
                    }
                } else if (!UserInfoHelper.isVip() && !ServiceHub.getCacheMgr().isFreeQuality()) {
                    if (ServiceHub.getCacheMgr().getQuality() == MusicQuality.HIRES.ordinal()) {
                        if (ms > 10000 && !tryListenTipSent) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getQualityHrPlayNum() + 1;
                            tryListenTipSent = true;
                            KwLog.logInfo(TAG, "语音提示log  Hr试听tryListenNum：" + newTryListenNum);
                            VoiceSaveDataUtil.getInstance().setQualityHrPlayNum(newTryListenNum);
                        }
                        int millisecondsTilEnd = ServiceHub.getPlayerEvents().getTotalTime() - ms;
                        BaseJsonParser tryListenConfig = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.typeHrQuality);
                        if (millisecondsTilEnd <= 3000 && !tryListenTipShown && tryListenConfig != null) {
                            int remainingPoint = ServiceHub.getCacheMgr().getRemainingPoint();
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getQualityHrPlayNum();
                            int maxTip = tryListenConfig.getMaxTip();
                            int playTipNum = VoiceSaveDataUtil.getInstance().getQualityHrPlayVoiceNum();
                            KwLog.logInfo(TAG, "语音提示log  Hr试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + playTipNum + "remainingPoint:" + remainingPoint);
                            // Unlike the VIP and vinyl branches, a quality tip also plays when
                            // remaining points have reached 0, whatever the count. For example,
                            // count 4 with maxTip 3 and 0 points still qualifies if the tip
                            // counter is below maxPlayNum.
                            if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && playTipNum < tryListenConfig.getMaxPlayNum()) {
                                VoiceSaveDataUtil.getInstance().setQualityHrPlayVoiceNum(playTipNum + 1);
                                tryListenTipShown = true;
                                lowerVolume(millisecondsTilEnd);
                                playVoiceTip(tryListenConfig.getVoiceUrl());
                            }
                        }
                    } else if (ServiceHub.getCacheMgr().getQuality() == MusicQuality.LOSSLESS.ordinal()) {
                        if (ms > 10000 && !tryListenTipSent) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getQualityFlacPlayNum() + 1;
                            tryListenTipSent = true;
                            KwLog.logInfo(TAG, "语音提示log  flac试听tryListenNum：" + newTryListenNum);
                            VoiceSaveDataUtil.getInstance().setQualityFlacPlayNum(newTryListenNum);
                        }
                        int millisecondsTilEnd = ServiceHub.getPlayerEvents().getTotalTime() - ms;
                        BaseJsonParser tryListenConfig = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.typeFlacQuality);
                        if (millisecondsTilEnd <= 3000 && !tryListenTipShown && tryListenConfig != null) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getQualityFlacPlayNum();
                            int maxTip = tryListenConfig.getMaxTip();
                            int playTipNum = VoiceSaveDataUtil.getInstance().getQualityFlacPlayVoiceNum();
                            int remainingPoint = ServiceHub.getCacheMgr().getRemainingPoint();
                            KwLog.logInfo(TAG, "语音提示log  flac试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + playTipNum);
                            // The lossless branch uses the same rule, a multiple of maxTip or no
                            // points left, on its own flac counters.
                            if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && playTipNum < tryListenConfig.getMaxPlayNum()) {
                                VoiceSaveDataUtil.getInstance().setQualityFlacPlayVoiceNum(playTipNum + 1);
                                tryListenTipShown = true;
                                lowerVolume(millisecondsTilEnd);
                                playVoiceTip(tryListenConfig.getVoiceUrl());
                            }
                        }
                    } else if (ServiceHub.getCacheMgr().getQuality() == MusicQuality.PERFECT.ordinal()) {
                        if (ms > 10000 && !tryListenTipSent) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getQualityPerfectPlayNum() + 1;
                            tryListenTipSent = true;
                            KwLog.logInfo(TAG, "语音提示log  prefect试听tryListenNum：" + newTryListenNum);
                            VoiceSaveDataUtil.getInstance().setQualityPerfectPlayNum(newTryListenNum);
                        }
                        int millisecondsTilEnd = ServiceHub.getPlayerEvents().getTotalTime() - ms;
                        BaseJsonParser tryListenConfig = VoiceTypeUtil.getInstance().getTipInfo(VoiceTypeUtil.typePerfectQuality);
                        if (millisecondsTilEnd <= 3000 && !tryListenTipShown && tryListenConfig != null) {
                            int newTryListenNum = VoiceSaveDataUtil.getInstance().getQualityPerfectPlayNum();
                            int maxTip = tryListenConfig.getMaxTip();
                            int playTipNum = VoiceSaveDataUtil.getInstance().getQualityPerfectPlayVoiceNum();
                            int remainingPoint = ServiceHub.getCacheMgr().getRemainingPoint();
                            KwLog.logInfo(TAG, "语音提示log  prefect试听 newTryListenNum:" + newTryListenNum + " maxTip:" + maxTip + "tryListenPlayNum:" + playTipNum);
                            // The perfect-quality branch applies that rule once more on its own
                            // counters, then fades and plays the tip.
                            if ((newTryListenNum % maxTip == 0 || remainingPoint == 0) && playTipNum < tryListenConfig.getMaxPlayNum()) {
                                VoiceSaveDataUtil.getInstance().setQualityPerfectPlayVoiceNum(playTipNum + 1);
                                tryListenTipShown = true;
                                lowerVolume(millisecondsTilEnd);
                                playVoiceTip(tryListenConfig.getVoiceUrl());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_PlayFailed");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            playerState.reportError(errorCode);
            if (playerState.getContentType() == 1) {
                updatePlayState(false, true);
                if (playTimer != null) {
                    playTimer.stop();
                }
            }
            KwCarPlay.setTip("");
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
            KwCarPlay.sendPlayStateBroadcast(App.getInstance(), 2);
        }

        @Override
        public void onShuffleChanged(boolean z) {
            KwLog.logDebug(TAG, "playControlObserver IPlayControlObserver_PlayStop");
            if (playerState.getContentType() == 1) {
                setPlayerStatusUpdate();
            }
            if (playTimer != null) {
                playTimer.stop();
            }
            if (z && !tryListenTipShown) {
                Music nowPlayingMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
                int tryEndPos = PaySwitchUtil.getInstance().getTryEndPauseTime();
                if (!UserInfoHelper.isVip() && tryEndPos > 0 && tryEndPos <= 15 && nowPlayingMusic != null && nowPlayingMusic.isTrySong() && !nowPlayingMusic.isLocal()) {
                    PaySwitchUtil.getInstance().addAuditionCount();
                    PlayerStateManager.getInstance().showPayVipDialog(false);
                    EventBus.getInstance().runDelayed(tryEndPos * 1000, new EventBus.TaskCallback() {
                        @Override
                        public void call() {
                            PlayController.getInstance().autoPlayNext();
                        }
                    });
                } else {
                    PlayController.getInstance().autoPlayNext();
                }
            }
            KwCarPlay.setTip("");
            KwCarPlay.sendPlayStateBroadcast(App.getInstance(), !z ? 1 : 0);
        }
    };

    /**
     * Passes lyric results to the media session. If the session instance is not yet available, the
     * event is only logged and dropped.
     */
    MusicDataListener lyricObserver = new EmptyLyricsListener() {
        @Override
        public void onLyricDownloadStatus(LyricsDefine.DownloadStatus status, LyricsData lyricsData, LyricsData lyricsData2, boolean z) {
            KwLog.logInfo(TAG, "[ILyricObserver_Lyrics] " + status);
            KwMediaSessionService core = KwMediaSessionService.getInstance();
            if (core == null) {
                KwLog.logWarn(TAG, "[ILyricObserver_Lyrics] KwMediaSessionService is null");
                return;
            }
            core.updateLyric(lyricsData, status);
        }

        @Override
        public void onLyricDownloadFailed(LyricsDefine.DownloadStatus status, String str) {
            KwLog.logInfo(TAG, "[ILyricObserver_HeadPic] " + status);
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                setHeadPicLocal(str);
            } else if (status == LyricsDefine.DownloadStatus.FAILED) {
                setHeadPicLocal(null);
            } else if (status == LyricsDefine.DownloadStatus.BEGIN && str == null) {
                setHeadPicLocal(null);
            }
        }
    };

    /**
     * Reacts to playlist events by list name: the favourites list, the temporary list and the
     * radio list each trigger their own refresh.
     */
    MusicDataListener songListObserver = new EmptyMusicListener() {
        @Override
        public void onPlaylistLoaded(String str, List<Music> list, List<Music> list2) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(str)) {
                updateFavStatus();
                KwMediaSessionService core = KwMediaSessionService.getInstance();
                // Media-session artwork is refreshed only when the player controller is active and
                // the session exists.
                if (ServiceLocator.app.getPlayerController().isActive() && core != null) {
                    core.updateMetadataImage(false, false);
                }
            } else if ("list.temporary".equals(str)) {
                // For the temporary list, the status is rebuilt only when music is current, but
                // favourites and progress text are refreshed for any type.
                if (playerState.getContentType() == 1) {
                    setPlayerStatusUpdate();
                }
                updateFavStatus();
                updateProgressInfo();
            } else if (ListType.LIST_RADIO.getName().equals(str)) {
                // The radio list always rebuilds music status, which calls setPlayContentType(1)
                // and so switches the current type to music.
                setPlayerStatusUpdate();
                updateFavStatus();
                updateProgressInfo();
            }
        }

        @Override
        public void onPlaylistRemoved(String str) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(str)) {
                updateFavStatus();
            }
        }

        @Override
        public void onPlaylistAdded(String str) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(str)) {
                updateFavStatus();
            }
        }

        @Override
        public void onPlaylistSaved() {
            updateFavStatus();
        }
    };

    private final NetworkListener dataObserver = new NetworkListener() {
        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onNetworkStateChanged(boolean z) {
            // Only a state change with z true refreshes the favourite flag, so that a lookup that
            // needs the network can succeed. An event with z false does nothing.
            if (z) {
                updateFavStatus();
            }
        }
    };

    /**
     * Observer for FM playback. Most handlers call updateFmPlayState, which enables favouriting
     * and rebuilds PlayerState from the current FM content with a broadcast.
     */
    private FmListener fmPlayControlObserver = new FmListener() {
        @Override
        public void onFmContentLoaded(FMContent fMContent) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_ReadyPlay");
            // Ignored unless FM is already the current type. The first qualifying event marks FM
            // control as ready and tries auto-play; later events only refresh state and the
            // favourite status.
            if (playerState.getContentType() == 5) {
                ServiceLocator.app.getPlayerController().setActive(true);
                if (!fmControlInit) {
                    fmControlInit = true;
                    if (playerState.getContentType() == 5) {
                        updateFmPlayState();
                        fetchFmFavStatus(fMContent);
                    }
                    KwLog.logError("playerlog", "_autoPlay mFmPlayControlInit");
                    autoPlayFrom("IPlayControlObserver_ReadyPlay-fm");
                    return;
                }
                updateFmPlayState();
                fetchFmFavStatus(fMContent);
            }
        }

        @Override
        public void onFmContentChanged(FMContent fMContent, boolean z) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_PreSart");
            PlayController.getInstance().setPauseByUser(false);
            updateFmInfo(true);
            fetchFmFavStatus(fMContent);
        }

        @Override
        public void onFmPause() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_Pause");
            setPausedFlag(true);
            // The state is rebuilt only if FM is still current. Otherwise the pause of the FM
            // player is not reflected in PlayerState.
            if (playerState.getContentType() == 5) {
                updateFmPlayState();
            }
        }

        @Override
        public void onFmStart() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBuffering");
            updateFmPlayState();
        }

        @Override
        public void onFmResume() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_Continue");
            // FM has no timed progress (getPlayDuration and getPlayPosition return -1), so
            // resuming stops the shared progress timer rather than starting it.
            PlayController.getInstance().clearDelayedTask("Fm IPlayControlObserver_Continue");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            updateFmPlayState();
            if (playTimer != null) {
                playTimer.stop();
            }
        }

        @Override
        public void onFmStop() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_WaitForBufferingFinish");
            updateFmPlayState();
        }

        @Override
        public void onFmSwitch() {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayStop");
            updateFmPlayState();
        }

        @Override
        public void onFmError(PlayDelegate.ErrorCode errorCode) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_PlayFailed");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            // The error name is toasted only while FM is current. Pause flags are cleared in every
            // case.
            if (playerState.getContentType() == 5) {
                updateFmPlayState();
                ToastUtils.postToastForced(errorCode.name());
            }
        }

        @Override
        public void onFmContentUpdated(FMContent fMContent) {
            KwLog.logDebug(TAG, "fmPlayControlObserver IPlayControlObserver_RealPlay");
            // Real FM playback clears any pending delayed task and the user-pause flag, and it
            // stops the progress timer as the resume path does.
            PlayController.getInstance().clearDelayedTask("Fm IPlayControlObserver_RealPlay");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            updateFmPlayState();
            if (playTimer != null) {
                playTimer.stop();
            }
        }
    };

    /**
     * Deferred auto-play attempt queued by setAutoPlay while the splash ad is still running.
     * autoPlayOnShow runs it and clears it.
     */
    private Runnable pendingAutoPlayTask = null;
    /**
     * Ensures that only one deferred attempt is ever queued. It is never reset, so a later
     * setAutoPlay(true) during an ad returns at once.
     */
    private boolean autoPlayRetried = false;

    /**
     * When the VIP list loads and the user is now VIP while a trial music track is playing,
     * replays that track from its current position, so the full track replaces the trial. It then
     * hides the ad popup and reports success to car play.
     */
    private EmptyVipListener vipMgrObserver = new EmptyVipListener() {
        @Override
        public void onVipListLoaded(List<VipUserInfo> list) {
            KwLog.logInfo(TAG, "IVipMgrObserver_OnLoaded ");
            PlayControl playControl = ServiceHub.getPlayerEvents();
            if (playControl != null && UserInfoHelper.isVip() && playerState.getContentType() == 1
                    && playerState.getStatus() == PlayerState.Status.PLAYING && PlayMusicUtils.isTryListen(playControl.getCurrentMusic())) {
                int position = playControl.getCurrentPos();
                PlayController.getInstance().playMusicAt(playControl.getCurrentMusic(), position, PlayFrom.OTHER.getValue());
            }
            AdPopupManager.getInstance().hide();
            KwCarPlay.notifyVipResult(true, "成功");
        }

        @Override
        public void onVipError(int errCode, String errMess) {
            super.onVipError(errCode, errMess);
            KwCarPlay.notifyVipResult(false, errMess);
            KwLog.logInfo(TAG, "IVIPMgrObserver_OnLoadFaild " + errCode + " msg " + errMess);
        }
    };

    /**
     * A logout result runs onLogoutResult, and then the download-quality preference is set back to
     * 0. A detailed result is a login and goes to onLoginResult.
     */
    private EmptyOnlineListener userInfoObserver = new EmptyOnlineListener() {
        @Override
        public void onResult(boolean z, String str, int i2) {
            onLogoutResult(z, str, i2);
            PreferenceHelper.setInt("", "new_music_quality_when_download", 0, false);
            KwLog.logInfo(TAG, "LogOut set dwn quality def");
        }

        @Override
        public void onDetailedResult(boolean z, String str, String str2) {
            onLoginResult(z, str, str2);
        }
    };

    /**
     * Together with adBindDone, this limits binding to once while the logins are automatic; a
     * manual login always binds again. onLogoutResult clears both flags.
     */
    private boolean virtualVipBound = false;
    private boolean adBindDone = false;

    /**
     * Book subscription events. They matter only while book content is current, and the change
     * event only for the book that is playing, matched by mBookId.
     */
    BookCollectListener bookObserver = new BookCollectListener() {
        @Override
        public void onBookRefresh() {
            if (playerState.getContentType() == 4) {
                fetchBookSubscribe();
            }
        }

        @Override
        public void onBookCollectChanged(BookBean bookBean, boolean subscribed) {
            if (playerState.getContentType() == 4) {
                BookBean currentBook = TingShuPlayHelper.getInstance().getCurrentBook();
                if (currentBook != null && currentBook.mBookId == bookBean.mBookId) {
                    if (subscribed) {
                        KwLog.logInfo(TAG, "已订阅");
                        KwLog.logDebug("Tag", "测试收藏 6：true");
                        playerState.setFavorite(true);
                    } else {
                        KwLog.logDebug("Tag", "测试收藏 7：false");
                        playerState.setFavorite(false);
                    }
                    updateTingShuInfo(false, false);
                }
            }
        }
    };

    private TrackProgressListener timeObserver = new TrackProgressListener() {
        @Override
        public void onDurationChanged(long millis) {
            setPlayerStatusUpdate();
        }

        @Override
        public void onSeekComplete(long millis, boolean finished) {
            setPlayerStatusUpdate();
        }
    };

    /**
     * Re-queries favourites only while music is current and only for tracks with sourceType 1.
     * Other sources are handled by the list observer.
     */
    private FavoriteChangeListener favoriteObserver = new FavoriteChangeListener() {
        @Override
        public void onFavoriteChanged() {
            if (playerState.getContentType() != 1) {
                return;
            }
            Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
            if (music != null && music.sourceType == 1) {
                updateSongPlayStateFavorite(music);
            }
        }
    };

    private MusicDataListener fmProgramObserver = new StringListener() {
        @Override
        public void onStringChanged(String value) {
            KwLog.logDebug(TAG, "IFmProgramObserver_update " + value);
            playerState.setSingerName(value);
            notifyStateChanged(false);
        }
    };

    /**
     * Each tick of the 300 ms playTimer refreshes time and progress text for music or books.
     */
    private KwTimer.TimerListener timerCallback = new KwTimer.TimerListener() {
        @Override
        public void onTimerTick(KwTimer kwTimer) {
            updateProgressInfo();
        }
    };

    /**
     * Observer for the book player, registered through MessageBus in init. Events that arrive
     * while books are not current either stop the book player or are ignored.
     */
    private EmptyPlayerCallback tingShuPlayControlObserver = new EmptyPlayerCallback() {
        @Override
        public void onReadyPlay() {
            super.onReadyPlay();
            if (playerState.getContentType() == 4) {
                ServiceLocator.app.getPlayerController().setActive(true);
                KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_ReadyPlay");
                fetchBookSubscribe();
                updateTingShuInfo(false, true);
                updateProgressInfo();
            }
        }

        @Override
        public void onPreStart(boolean buffering) {
            super.onPreStart(buffering);
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_PreSart buffering" + buffering);
            PlayController.getInstance().setPauseByUser(false);
            updateTingShuInfo(buffering, false);
        }

        @Override
        public void onPlayFailed(cn.zenrevik.service.PlayDelegate.ErrorCode errorCode, long l2, long l3) {
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_PlayFailed" + TingShuPlayHelper.getInstance().getPlayStatus() + errorCode.name());
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            // A failure while books are current marks the failure, rebuilds state with a broadcast
            // and stops the timer. If another type is current, the book player is stopped instead.
            if (getPlayerState().getContentType() == 4) {
                tingShuFailed = true;
                updateTingShuState(false);
                if (playTimer != null) {
                    playTimer.stop();
                }
            } else {
                TingShuPlayHelper.getInstance().stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onPause() {
            super.onPause();
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_Pause");
            setPausedFlag(true);
            if (playerState.getContentType() == 4) {
                updateTingShuState(false);
            }
            if (playTimer != null) {
                playTimer.stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onRealPlay() {
            super.onRealPlay();
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_RealPlay");
            PlayController.getInstance().clearDelayedTask("Tingshu IPlayControlObserver_RealPlay");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            // Real book playback while books are current restarts the 300 ms timer, clears the
            // failure flag and activates the controller. If books are not current, the book player
            // is stopped so that two sources do not play together.
            if (getPlayerState().getContentType() == 4) {
                if (playTimer != null) {
                    playTimer.start(300);
                }
                tingShuFailed = false;
                updateTingShuState(false);
                ServiceLocator.app.getPlayerController().setActive(true);
            } else {
                TingShuPlayHelper.getInstance().stop();
            }
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onWaitForBuffering() {
            super.onWaitForBuffering();
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            updateTingShuState(false);
        }

        @Override
        public void onContinue() {
            // Resuming a book clears any delayed task and the pause flags, restarts the timer and
            // rebuilds state. This runs even when books are not current.
            super.onContinue();
            PlayController.getInstance().clearDelayedTask("Tingshu IPlayControlObserver_Continue");
            setPausedFlag(false);
            PlayController.getInstance().setPauseByUser(false);
            tingShuFailed = false;
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_Continue");
            if (playTimer != null) {
                playTimer.start(300);
            }
            updateTingShuState(false);
            KwCarPlay.setPlayFrom(PlayFrom.OTHER);
        }

        @Override
        public void onWaitForBufferingFinish() {
            super.onWaitForBufferingFinish();
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_WaitForBuffering");
            updateTingShuState(false);
        }

        @Override
        public void onSeek(int msec) {
            // Book seeks refresh the time text and forward the position to state listeners, as
            // music seeks do.
            super.onSeek(msec);
            updateProgressInfo();
            notifySeek(msec);
        }

        @Override
        public void onPlayStop(boolean b2) {
            super.onPlayStop(b2);
            KwLog.logDebug("tingShuPlayControlObserver", "IPlayControlObserver_PlayStop");
            if (playTimer != null) {
                playTimer.stop();
            }
            if (playerState.getContentType() == 4) {
                updateTingShuState(false);
            }
        }
    };

    /**
     * Start time of the current VIP-page polling loop, where 0 means that no poll has run yet.
     * showPayVipDialog resets it, so each call gets a fresh time window.
     */
    private long showVipDialogTime = 0L;
    /**
     * The single state object handed to every listener. It is mutated in place, not replaced.
     */
    private final PlayerState playerState;
    private final HashSet<PlayerStateChangeListener> playerStateChangeListeners;
    private final HashSet<PlayerProgressChangeListener> playerProgressChangeListeners;
    private final HashSet<PlayerReadyListener> playerReadyListeners;
    /**
     * The progress timer built in the constructor. removeObservers sets it to null, and every use
     * is null-checked.
     */
    private KwTimer playTimer;

    /**
     * Holder class whose static field is created the first time getInstance touches it, which
     * gives lazy creation of the singleton.
     */
    private static class SingletonHolder {
        private static final PlayerStateManager ins = new PlayerStateManager();
    }

    /**
     * Field initialisers such as timerCallback run before this body, so the timer receives a
     * listener that already exists. The listener sets are created here, empty.
     */
    private PlayerStateManager() {
        progressListeners = new HashSet<>();
        playerState = new PlayerState();
        playerStateChangeListeners = new HashSet<>();
        playerProgressChangeListeners = new HashSet<>();
        playFromListeners = new HashSet<>();
        playerReadyListeners = new HashSet<>();
        playTimer = new KwTimer(timerCallback);
    }

    public static PlayerStateManager getInstance() {
        return SingletonHolder.ins;
    }

    /**
     * Calls onProgress on each registered listener with the given value. An empty set returns at
     * once.
     */
    public void notifyProgressListeners(int progress) {
        HashSet<ProgressListener> progressListeners = this.progressListeners;
        if (progressListeners.isEmpty()) {
            return;
        }
        for (ProgressListener progressListener : progressListeners) {
            progressListener.onProgress(progress);
        }
    }

    public void notifyPlayFromListeners(int type, PlayFrom playfrom) {
        HashSet<PlayFromListener> playFromListeners = this.playFromListeners;
        if (playFromListeners.isEmpty()) {
            return;
        }
        for (PlayFromListener playFromListener : playFromListeners) {
            playFromListener.onPlayFrom(type, playfrom);
        }
    }

    /**
     * Detaches the EventBus observers that init attached, stops the progress timer and sets it to
     * null, and drops any deferred auto-play.
     */
    public void removeObservers() {
        EventBus.getInstance().detach(EventType.PLAYER, playerObserver);
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playControlObserver);
        EventBus.getInstance().detach(EventType.FM_PLAY_CONTROL, fmPlayControlObserver);
        EventBus.getInstance().detach(EventType.LIST, songListObserver);
        EventBus.getInstance().detach(EventKeys.LYRIC, lyricObserver);
        EventBus.getInstance().detach(EventKeys.FM_PROGRAM, fmProgramObserver);
        EventBus.getInstance().detach(SongFavoriteManager.FAVORITE_CHANGE, favoriteObserver);
        EventBus.getInstance().detach(EventType.VIP_MGR, vipMgrObserver);
        EventBus.getInstance().detach(EventType.TIME, timeObserver);
        EventBus.getInstance().detach(EventType.NETWORK, dataObserver);
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
        MessageBus.getInstance().postMessage(MessageType.quaternaryType, tingShuPlayControlObserver);
        EventBus.getInstance().detach(FavoriteManager.OBSERVER_FAVORITE, bookObserver);
        if (playTimer != null) {
            playTimer.stop();
            playTimer = null;
        }
        pendingAutoPlayTask = null;
    }

    public void removePlayerReadyListener(PlayerReadyListener playerReadyListener) {
        if (playerReadyListener == null) {
            return;
        }
        this.playerReadyListeners.remove(playerReadyListener);
        KwLog.logInfo(TAG, "removePlayerReadyListener size:" + this.playerReadyListeners.size());
    }

    public void removePlayerStateChangeListener(PlayerStateChangeListener playerStateChangeListener) {
        if(playerStateChangeListener == null) {
            return;
        }
        playerStateChangeListeners.remove(playerStateChangeListener);
        KwLog.logDebug(TAG, " remove end  mPlayerStateChangeListeners.size:" + playerStateChangeListeners.size()+" playerStateChangeListener: "+playerStateChangeListener);
    }

    public void removePlayerProgressChangeListener(PlayerProgressChangeListener progressChangeListener) {
        if(progressChangeListener == null){
            return;
        }
        playerProgressChangeListeners.remove(progressChangeListener);
        KwLog.logDebug(TAG, " remove end  mPlayerProgressChangeListeners.size:" + playerProgressChangeListeners.size()+" progressChangeListener: "+progressChangeListener);
    }

    /**
     * With true, auto-play is allowed and attempted at once if the splash ad has finished.
     * Otherwise one retry is stored for autoPlayOnShow, which calls this method again. With false,
     * canContinuePlay is cleared, so no auto-play can happen afterwards.
     */
    public void setAutoPlay(boolean autoPlay) {
        KwLog.logDebug(TAG, "setAutoPlay");
        ServiceHub.getPlayerControl();
        ServiceHub.getPlayerEvents();
        if (autoPlay) {
            autoPlayEnabled = true;
            boolean adStop = AdManager.INSTANCE.getSplashAdMgr().isAdFinished();
            KwLog.logDebug(TAG, "_autoPlay setAutoPlay - isAdStop:" + adStop);
            if (adStop) {
                autoPlayFrom("setAutoPlay");
            } else {
                KwLog.logDebug(TAG, "_autoPlay setAutoPlay - after adClose isHaveTryAfterAdPageClose:" + autoPlayRetried);
                if (autoPlayRetried) {
                    return;
                }
                autoPlayRetried = true;
                // Retried once the main page shows up again, see autoPlayOnShow()
                pendingAutoPlayTask = new Runnable() {
                    @Override
                    public void run() {
                        setAutoPlay(true);
                    }
                };
            }
        } else {
            canContinuePlay = false;
        }
    }

    public void setPausedFlag(boolean paused) {
    }

    /**
     * Maps mode names to player modes: MEDIA_CIRCLE to 2, MEDIA_ONE to 0, MEDIA_ORDER to 1 and
     * MEDIA_RANDOM to 3. An unknown name changes nothing but still returns true. FM and book
     * content, or a missing player, return false.
     */
    public boolean setPlayMode(String mode) {
        if (playerState.getContentType() != 5 && playerState.getContentType() != 4) {
            PlayControl playCtr = ServiceHub.getPlayerEvents();
            if (playCtr != null) {
                if ("MEDIA_CIRCLE".equals(mode)) {
                    playCtr.setPlayMode(2);
                } else if ("MEDIA_ONE".equals(mode)) {
                    playCtr.setPlayMode(0);
                } else if ("MEDIA_ORDER".equals(mode)) {
                    playCtr.setPlayMode(1);
                } else if ("MEDIA_RANDOM".equals(mode)) {
                    playCtr.setPlayMode(3);
                }
                return true;
            }
            return false;
        }
        KwLog.logInfo(TAG, " setPlayMode FM not support switch playmode");
        return false;
    }

    public void addPlayerReadyListener(PlayerReadyListener playerReadyListener) {
        if (playerReadyListener == null) {
            return;
        }
        this.playerReadyListeners.add(playerReadyListener);
        KwLog.logInfo(TAG, "addPlayerReadyListener size:" + this.playerReadyListeners.size());
    }

    public void setVoiceTipEnabled(boolean isOpen) {
        voiceTipEnabled = isOpen;
    }

    public void addPlayerStateChangeListener(PlayerStateChangeListener playerStateChangeListener) {
        if (playerStateChangeListener == null) {
            return;
        }
        this.playerStateChangeListeners.add(playerStateChangeListener);
        KwLog.logDebug(TAG, " add end  mPlayerStateChangeListeners.size:" + this.playerStateChangeListeners.size()+" playerStateChangeListener: "+playerStateChangeListener);
    }

    public void addPlayerProgressChangeListener(PlayerProgressChangeListener progressChangeListener) {
        if (progressChangeListener == null) {
            return;
        }
        this.playerProgressChangeListeners.add(progressChangeListener);
        KwLog.logDebug(TAG, " add end  mPlayerProgressChangeListeners.size:" + this.playerProgressChangeListeners.size()+" progressChangeListener: "+progressChangeListener);
    }

    /**
     * Opens the VIP page with a time capped at 180 (a super-pay count of 300 gives 180). If the
     * main page is not showing, a task re-checks every 100 ms for up to the try-end pause time;
     * with a pause of 5 s that is about 50 checks. With a pause time of 0 the first check already
     * fails dt < 0, so the page never opens.
     */
    public void showPayVipDialog(final boolean z) {
        KwLog.logInfo(TAG, "showPayVipDialog:" + Log.getStackTraceString(new Throwable()));
        showVipDialogTime = 0L;
        final int showTime = PaySwitchUtil.getInstance().getSuperPayCount();
        final int pauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();
        final int showSuperTime = Math.min(showTime, 180);
        KwLog.logInfo(TAG, StringUtils.format(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showSuperTime, pauseTime));
        // z true opens the page even when isShowSuperPayWeb returns false.
        if (PaySwitchUtil.getInstance().isShowSuperPayWeb() || z) {
            if (KwApp.isMainActivityShowing()) {
                MainActivity mainActivity = MainActivity.getActiveInstance();
                if (mainActivity != null) {
                    PaySwitchUtil.getInstance().addSuperVipShowCount();
                    mainActivity.openVipPage(showSuperTime, "vipcontent_vipsong_try", true);
                }
            } else {
                // Polls every 100 ms until the main page shows, for at most the pause time
                EventBus.getInstance().run(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        // The first run of the polling task records its start, and later runs
                        // measure elapsed time from it. Math.abs keeps dt non-negative.
                        if (showVipDialogTime == 0L) {
                            showVipDialogTime = SystemClock.elapsedRealtime();
                        }
                        long dt = Math.abs(SystemClock.elapsedRealtime() - showVipDialogTime);
                        KwLog.logInfo(TAG, " toVipStore dt:" + dt);
                        if (dt < pauseTime * 1000L) {
                            if (KwApp.isMainActivityShowing()) {
                                MainActivity mainActivity = MainActivity.getActiveInstance();
                                if (mainActivity != null) {
                                    PaySwitchUtil.getInstance().addSuperVipShowCount();
                                    mainActivity.openVipPage(showSuperTime, "vipcontent_vipsong_try", true);
                                }
                            } else {
                                EventBus.getInstance().runDelayed(100, this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the deferred auto-play only when MainActivity is the top activity. The field is cleared
     * before running, so the task cannot run twice.
     */
    public void autoPlayOnShow() {
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        KwLog.logInfo(TAG, "autoPlay topActivity:" + topActivity);
        if (topActivity instanceof MainActivity) {
            Runnable task = this.pendingAutoPlayTask;
            this.pendingAutoPlayTask = null;
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /**
     * FM has no list and returns 0. Books count chapters from RecentDataManager, music counts the
     * now-playing list, and a null list gives 0.
     */
    public int getPlayListSize() {
        if (playerState.getContentType() == 5) {
            return 0;
        }
        if (playerState.getContentType() == 4) {
            List<ChapterBean> sj = RecentDataManager.getInstance().getChapterList();
            return sj != null ? sj.size() : 0;
        } else {
            MusicList list = ServiceHub.getPlayerEvents().getNowPlayingList();
            return list != null ? list.size() : 0;
        }
    }

    /**
     * Sends either the unsubscribe or the subscribe request for the current FM. With no current FM
     * it does nothing. The favourite flag is updated only in the callback, after the server
     * answers.
     */
    public void toggleFmFavorite() {
        final PlayerState playerState = getInstance().getPlayerState();
        final FMContent tFm = ServiceHub.getPlayerControl().getCurrentFm();
        if (tFm == null) {
            return;
        }
        // isFavorite holds the FM favourite flag set by the FM callbacks, and it chooses which of the
        // two API calls runs.
        if (playerState.isFavorite()) {
            unfavoriteFm(tFm);
        } else {
            favoriteFm(tFm);
        }
    }

    public int getPlayDuration() {
        // FM returns -1 here and in getPlayPosition.
        if (playerState.getContentType() == 5) {
            return -1;
        }
        return playerState.getDuration();
    }

    /**
     * Returns the progress in ms stored by updateTimeInfo, or -1 for FM.
     */
    public int getPlayPosition() {
        if (playerState.getContentType() == 5) {
            return -1;
        }
        return playerState.getProgress();
    }

    /**
     * Builds a Music for display. FM and book content, and content with contentType 7, are
     * synthesised from FM fields or PlayerState, the latter two with sourceType 5. Music content
     * returns clone() of the current track with played and total times filled in, or null when
     * nothing is current.
     */
    public Music getNowPlayingMusic() {
        if (playerState.getContentType() == 5) {
            FMContent tFm = ServiceHub.getPlayerControl().getCurrentFm();
            Music music = new Music();
            music.name = tFm.getName();
            music.artist = tFm.getArtist();
            music.imageUrl = tFm.getImageUrl();
            return music;
        }
        if (playerState.getContentType() == 4) {
            Music music = new Music();
            music.name = playerState.getSongName();
            music.artist = playerState.getSingerName();
            music.album = playerState.getAlbum();
            music.imageUrl = playerState.getImageUrl();
            music.sourceType = 5;
            KwLog.logDebug("lihuaImg", "[getNowPlayingMusic]-imageUrl:" + music.imageUrl);
            return music;
        }
        if (playerState.getContent() != null && playerState.getContent().contentType == 7) {
            Music music = new Music();
            music.name = playerState.getSongName();
            music.artist = playerState.getSingerName();
            music.album = playerState.getAlbum();
            music.imageUrl = playerState.getImageUrl();
            music.sourceType = 5;
            return music;
        }
        Music playingMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
        Music copy = playingMusic != null ? playingMusic.clone() : null;
        if (copy != null) {
            copy.playedTime = ServiceHub.getPlayerEvents().getPlayedTime();
            copy.totalTime = ServiceHub.getPlayerEvents().getTotalTime();
            copy.refresh();
        }
        return copy;
    }

    /**
     * FM and books yield a one-element list built from their display fields. Music returns the
     * now-playing list converted with toList().
     */
    public List<Music> getNowPlayingMusicList() {
        if (playerState.getContentType() == 5) {
            List<Music> list = new ArrayList<>();
            FMContent tFm = ServiceHub.getPlayerControl().getCurrentFm();
            Music music = new Music();
            music.name = tFm.getName();
            music.artist = tFm.getArtist();
            music.imageUrl = tFm.getImageUrl();
            list.add(music);
            return list;
        }
        if (playerState.getContentType() == 4) {
            List<Music> listStr = new ArrayList<>();
            Music music = new Music();
            music.name = playerState.getSongName();
            music.artist = playerState.getSingerName();
            music.album = playerState.getAlbum();
            music.imageUrl = playerState.getImageUrl();
            KwLog.logDebug("lihuaImg", "[getNowPlayingMusicList]-imageUrl:" + playerState.getImageUrl());
            listStr.add(music);
            return listStr;
        }
        return ServiceHub.getPlayerEvents().getNowPlayingList().toList();
    }

    /**
     * Returns the ordinal of a different status enum for each source: the FM control,
     * RecentDataManager for books, or the music player. Callers must read it together with the
     * content type.
     */
    public int getPlayStatusOrdinal() {
        if (playerState.getContentType() == 5) {
            return ServiceHub.getPlayerControl().getStatus().ordinal();
        }
        if (playerState.getContentType() == 4) {
            return RecentDataManager.getInstance().getStatus().ordinal();
        }
        return ServiceHub.getPlayerEvents().getStatus().ordinal();
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    /**
     * The saved content type (default 1) is restored before the observers attach, so the first
     * callbacks see the right type. resetDownloadQuality(null) then checks the fluent-quality
     * setting once at start-up.
     */
    public void init() {
        int initContent = PreferenceHelper.getInt("playmgr", "key_play_content_type", 1);
        KwLog.logError(TAG, "PlayerStateManager init playContentType" + initContent);
        playerState.setContentType(initContent);
        ManagerRegistry.getLyricService();
        ManagerRegistry.getMusicService();
        EventBus.getInstance().attach(EventType.VIP_MGR, vipMgrObserver);
        EventBus.getInstance().attach(EventType.PLAYER, playerObserver);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playControlObserver);
        EventBus.getInstance().attach(EventType.FM_PLAY_CONTROL, fmPlayControlObserver);
        EventBus.getInstance().attach(EventType.LIST, songListObserver);
        EventBus.getInstance().attach(EventKeys.LYRIC, lyricObserver);
        EventBus.getInstance().attach(EventKeys.FM_PROGRAM, fmProgramObserver);
        EventBus.getInstance().attach(SongFavoriteManager.FAVORITE_CHANGE, favoriteObserver);
        EventBus.getInstance().attach(EventType.TIME, timeObserver);
        EventBus.getInstance().attach(EventType.NETWORK, dataObserver);
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, tingShuPlayControlObserver);
        EventBus.getInstance().attach(FavoriteManager.OBSERVER_FAVORITE, bookObserver);
        resetDownloadQuality(null);
    }

    private void notifyPlayerCoverChange() {
        KwLog.logInfo(TAG, "notifyPlayerCoverChange:" + playerState.getStatus());
        // Tells every state listener the cover has changed. It runs on the main thread when posted
        // from setHeadPicLocal or clearImageBitmap.
        if (!playerStateChangeListeners.isEmpty()) {
            for (PlayerStateChangeListener listener : playerStateChangeListeners) {
                listener.onCoverChanged();
            }
        }
    }

    /**
     * Passes the same PlayerState to every progress listener.
     */
    private void notifyPlayerProgressChange() {
        if (playerProgressChangeListeners.size() != 0) {
            for (PlayerProgressChangeListener playerProgressChangeListener : playerProgressChangeListeners) {
                playerProgressChangeListener.onPlayerStateUpdate(playerState);
            }
        }
    }

    /**
     * Called on every player-ready event, not only the first.
     */
    private void notifyPlayerReady() {
        if (playerReadyListeners.size() != 0) {
            for (PlayerReadyListener listener : playerReadyListeners) {
                listener.onReady();
            }
        }
    }

    private void notifySeek(int pos) {
        if (!playerStateChangeListeners.isEmpty()) {
            for (PlayerStateChangeListener listener : playerStateChangeListeners) {
                listener.onSeek(pos);
            }
        }
    }

    private void refreshPlayState() {
        notifyStateChanged(true);
    }

    /**
     * State listeners are called first, then progress listeners. The car-play broadcast happens
     * only when requested, so favourite and program updates stay local.
     */
    private void notifyStateChanged(boolean shouldSendBroadcast) {
        if (playerStateChangeListeners.size() != 0) {
            for (PlayerStateChangeListener playerStateChangeListener : playerStateChangeListeners) {
                playerStateChangeListener.onStateChanged(playerState);
            }
        }
        notifyPlayerProgressChange();
        KwLog.logInfo(TAG, "notifyPlayerStateChange:" + playerState.getStatus() + " sendBroadcast------------：" + shouldSendBroadcast);
        if (shouldSendBroadcast) {
            KwCarPlay.notifyPlayerState(playerState);
        }
    }

    /**
     * Asynchronous favourite lookup for sourceType 1 tracks, where a result of 3 means favourite.
     * The answer is applied only if the content type is 1 or 3 and the current track's rid still
     * matches, so a late answer for a track that has been replaced is dropped.
     */
    private void updateSongPlayStateFavorite(Music media) {
        SongFavoriteManager.getInstance().queryFavStatus(media.resourceId, new SongFavoriteCallback() {
            @Override
            public void onResult(int result) {
                KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 result " + result);
                boolean isFav = result == 3;
                int playType = playerState.getContentType();
                KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 playType=" + playType + ",isFav:" + isFav);
                if (playType == 1 || playType == 3) {
                    Music playingMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
                    KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 playingMusic=" + playingMusic);
                    KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496 currentMusic=" + String.valueOf(media));
                    if (playingMusic != null && playingMusic.rid == media.rid) {
                        KwLog.logDebug("Tag", "测试收藏 15：true");
                        playerState.setFavorite(isFav);
                        notifyStateChanged(false);
                    }
                }
            }
        });
    }

    /**
     * Stores the local picture path, or clears it when null. The cover listeners are notified on
     * the main thread because the setter works asynchronously.
     */
    private void setHeadPicLocal(@Nullable String picStr) {
        playerState.setLocalPathAsync(null, picStr);
        KwLog.logDebug(TAG, "[setImageBitmapLocal]:" + playerState.describeImageInfo());
        ThreadUtils.runOnMainThread(() -> {
            notifyCoverChangeAgain();
            return Unit.INSTANCE;
        });
    }

    /**
     * The source string is used only for logging. The attempt is handed to the app's runAutoPlay,
     * which decides when autoPlayInternal runs.
     */
    private void autoPlayFrom(final String source) {
        KwLog.logDebug(TAG + "-autoPlay", "_autoPlay()-from:" + source);
        ServiceLocator.app.runAutoPlay(() -> autoPlayInternal());
    }

    /**
     * Starts the saved content once. Music needs playControlInit, playerInitEnd and
     * autoPlayEnabled; books need playerInitEnd, autoPlayEnabled and no earlier book auto-play; FM
     * needs fmControlInit, playerInitEnd and autoPlayEnabled. Other types do nothing.
     */
    private void autoPlayInternal() {
        if (canContinuePlay) {
            // A strong-login block returns without clearing canContinuePlay, so a later trigger
            // can still start playback.
            if (StrongLoginManager.getInstance().isStrongLoginBlocked(false)) {
                KwLog.logDebug(TAG + "-autoPlay", "[_autoPlay] Strong login block");
                return;
            }

            KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] play content type is " + this.playerState.getContentType() + ",mPlayControlInit:" + this.playControlInit + ",mAutoPlay:" + this.autoPlayEnabled);
            switch(this.playerState.getContentType()) {
                case 1:
                    if (!this.playControlInit) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] PlayControl not Init");
                        return;
                    }

                    if (this.playerInitEnd && this.autoPlayEnabled) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] continue play");
                        canContinuePlay = false;
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_MUSIC);
                    }
                    break;
                case 4:
                    if (!this.playerInitEnd) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] tsPlayControl not Init");
                        return;
                    }
                    if (this.isPlayTSReady) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] isPlayTSReady true");
                        return;
                    }
                    if (this.playerInitEnd && this.autoPlayEnabled) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] continue play");
                        isPlayTSReady = true;
                        canContinuePlay = false;
                        PlayController.getInstance().continuePlay(4, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_TS);
                    }
                    break;
                case 5:
                    if (!this.fmControlInit) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] FmPlayControl not Init");
                        return;
                    }

                    if (this.playerInitEnd && this.autoPlayEnabled) {
                        KwLog.logInfo(TAG + "-autoPlay", "[_autoPlay] continue play fm");
                        canContinuePlay = false;
                        PlayController.getInstance().continuePlay(5, ContinuePlayFrom.PLAY_STATE_MANAGER_AUTOPLAY_FM);
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        KwLog.logDebug(TAG + "-autoPlay", "[_autoPlay] canContinuePlay " + canContinuePlay + " isAutoPlayWhenShow true");
    }

    /**
     * Sets the picture URL for the given target asynchronously. Unlike the local-path and clear
     * paths, it does not notify cover listeners here.
     */
    private void setHeadPicUrl(@Nullable PlayTarget content, @Nullable String picUrl) {
        playerState.setImageUrlAsync(content, picUrl);
        KwLog.logDebug(TAG, "[setImageBitmapUrl]:" + playerState.describeImageInfo());
    }

    /**
     * Writes the preference only when it differs from the stored value, which avoids a write on
     * every refresh. Listeners are told only when the type differs from the last one notified.
     */
    private void setPlayContentType(int type) {
        KwLog.logInfo(TAG, " type:" + type);
        playerState.setContentType(type);
        if (PreferenceHelper.getInt("playmgr", "key_play_content_type", 1) != type) {
            PreferenceHelper.setInt("playmgr", "key_play_content_type", type, true);
        }
        if (playContentType != type) {
            playContentType = type;
            notifyContentTypeChanged();
        }
    }

    /**
     * If the track plays at ZPGA501 or ZPLY quality while the galaxy sound effect is switched on
     * with a non-empty name, playback is paused and an alert is shown. Closing it by any means
     * updates the sound-effect engine and replays the current track.
     */
    private void resetQualityWhenPlay(Music music) {
        boolean isUlti = ServiceHub.getAdMgr().isUltimateOn();
        boolean isRaldeRix = false;
        if (PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false)
                && !TextUtils.isEmpty(PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", null))) {
            isRaldeRix = true;
        }
        int quality = PlayMusicUtils.getCurrentPlayQuality(music);
        KwLog.logError(TAG, "isUlti:" + isUlti + " isRaldeRix:" + isRaldeRix + " quality:" + quality);
        if ((quality == MusicQuality.ZPGA501.ordinal() || quality == MusicQuality.ZPLY.ordinal()) && isRaldeRix) {
            PlayController.getInstance().pauseByUser();
            String title = KwApp.getInstance().getString(R.string.dialog_title);
            String message = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips);
            String button = KwApp.getInstance().getString(R.string.i_know);
            DialogUtils.showAlertDialog(MainActivity.getActiveInstance(), title, message, button,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    KwLog.logError("Tag", "onCancel:");
                    new SoundEffectEngine().update(true);
                    Music current = ServiceHub.getPlayerEvents().getCurrentMusic();
                    if (current != null) {
                        PlayController.getInstance().playSingleMusic(current);
                    }
                }
            });
        }
    }

    /**
     * If the cached quality is FLUENT and the track does not offer fluent quality, the quality is
     * raised to HIGHQUALITY. Any other quality is left unchanged.
     */
    private void resetDownloadQuality(Music music) {
        int preQuality = ServiceHub.getCacheMgr().getQuality();
        if (MusicQuality.FLUENT.ordinal() == preQuality && !PlayMusicUtils.hasFluentQuality(music)) {
            ServiceHub.getCacheMgr().setQuality(MusicQuality.HIGHQUALITY.ordinal());
            KwLog.logInfo(TAG, "resetDwnWhenPlyQuality2Height");
        }
    }

    /**
     * Always makes FM the current type. It fills name, channel id as the singer line, picture and
     * content from the current FM, or app name, slogan and a cleared picture when there is none.
     * The status maps INIT to BUFFERING only when fromStart, and otherwise to STOP. It always ends
     * with a broadcast.
     */
    private void updateFmInfo(boolean fromStart) {
        KwLog.logDebug(TAG, "updateFmInfo");
        setPlayContentType(5);
        FMContent tFm = ServiceHub.getPlayerControl().getCurrentFm();
        if (tFm != null) {
            playerState.setSongName(tFm.getName());
            playerState.setSingerName(ManagerRegistry.getMusicService().getChannelId());
            setHeadPicUrl(PlayTarget.ofFm(tFm), tFm.getImageUrl());
            playerState.setContent(FmConverter.toPlayContent(tFm));
        } else {
            playerState.setSongName(App.getApplication().getString(R.string.app_name));
            playerState.setSingerName(App.getApplication().getString(R.string.play_slogan));
            playerState.setContent(null);
            clearImageBitmap();
        }
        PlayDelegate.Status playStatus = ServiceHub.getPlayerControl().getStatus();
        KwLog.logDebug(TAG, "playStatus:" + playStatus.name());
        switch (playStatus) {
            case INIT:
                if (fromStart) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                    break;
                }
                // falls through to STOP when not starting
            case STOP:
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        refreshPlayState();
    }

    private void favoriteFm(FMContent fmContent) {
        // The subscribe result goes to handleFmFavSet, which stores the returned flag as it is.
        FmApi.subscribeFm(fmContent.getId(), (code, msg, value) -> handleFmFavSet(fmContent, code, msg, value));
    }

    /**
     * Clears the picture, then notifies cover listeners on the main thread.
     */
    private void clearImageBitmap() {
        playerState.clearImageAsync();
        KwLog.logDebug(TAG, "[clearImageBitmap]:" + playerState.describeImageInfo());
        ThreadUtils.runOnMainThread(() -> {
            notifyCoverChangeLater();
            return Unit.INSTANCE;
        });
    }

    private void fetchFmFavStatus(FMContent fmContent) {
        // A logged-out user or a missing FM skips the lookup, and the previous favourite flag
        // stays.
        if(!UserInfoHelper.isLogin()) {
            return;
        }
        if (fmContent == null) {
            return;
        }
        FmApi.checkFmSubscribed(fmContent.getId(), (code, msg, value) -> updateFmFavStatus(fmContent, code, msg, value));
    }

    private void unfavoriteFm(FMContent fmContent) {
        // The unsubscribe result goes to handleFmFavResult, which stores the negation of the
        // returned flag.
        FmApi.unsubscribeFm(fmContent.getId(), (code, msg, value) -> handleFmFavResult(fmContent, code, msg, value));
    }

    private void updateFmPlayState() {
        // FM content always has setFavoriteEnabled(true) before its info is refreshed.
        playerState.setFavoriteEnabled(true);
        updateFmInfo(false);
    }

    // Fades the player volume down to zero over the given time in 40 ms steps
    private void lowerVolume(final int duration) {
        // Each tick lowers the rate by 1 / (duration / 40). For example, 2 000 ms gives steps of
        // 0.02, so the rate reaches 0 after 50 ticks, about 2 000 ms.
        KwLog.logInfo(TAG, "语音提示log VIP试听 lowerVolume:" + duration);
        // A fade that is already running is stopped before the rate is reset to 1.0, so two timers
        // never lower the same value.
        if (lowerVolumeTimer != null) {
            lowerVolumeTimer.stop();
        }
        playerVolumeRate = 1.0f;
        lowerVolumeTimer = new KwTimer(new KwTimer.TimerListener() {
            @Override
            public void onTimerTick(KwTimer timer) {
                playerVolumeRate = playerVolumeRate - MathUtils.divideFloat(1.0f, MathUtils.divideFloat(duration, 40.0f));
                Log.e("playerlog", "lowerVolume vol" + playerVolumeRate);
                ServiceHub.getPlayerEvents().setPlayerVolumeRate(playerVolumeRate);
                if (playerVolumeRate <= 0.0f) {
                    timer.stop();
                }
            }
        });
        lowerVolumeTimer.start(40);
    }

    private void notifyContentTypeChanged() {
        if (playerStateChangeListeners.size() != 0) {
            // Listeners learn only that the type changed. They read the new value from
            // PlayerState.
            for (PlayerStateChangeListener listener : playerStateChangeListeners) {
                listener.onTypeChanged();
            }
        }
    }

    /**
     * Car play hears about every result while no user is logged in, and only about successes
     * otherwise. After a success, virtual VIP binding or a link request runs, the ad popup is
     * rebound, and privacy consent is recorded only for a manual login. While FM is current, a
     * failure while logged out clears the favourite, and a manual success fetches it again.
     */
    private void onLoginResult(boolean z, String userName, String str2) {
        if (!UserInfoHelper.isLogin()) {
            KwCarPlay.notifyLogin(z, StringUtils.parseInt(str2), userName);
        } else if (z) {
            KwCarPlay.notifyLogin(true, StringUtils.parseInt(str2), userName);
        }
        final boolean isAutoLogin = UserInfo.AUTO_LOGIN_TYPE.equalsIgnoreCase(UserInfoHelper.getUserInfo().getLoginType());
        KwLog.logDebug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin " + z + ",playType:" + playerState.getContentType() + " isAutoLogin:" + isAutoLogin);
        SongFavoriteManager.getInstance().refresh();
        // Both voice-tip helpers are re-initialised with the opposite of isAutoLogin, so a manual
        // login passes true and an automatic one passes false.
        VoiceTypeUtil.getInstance().init(!isAutoLogin);
        VoiceSaveDataUtil.getInstance().init(!isAutoLogin);
        if (z) {
            KwLog.logInfo(TAG, "isVirtualIdVip:" + VirtualVipManager.isVirtualIdVip());
            if (VirtualVipManager.isVirtualIdVip()) {
                if (!isAutoLogin || !virtualVipBound) {
                    virtualVipBound = true;
                    KwLog.logInfo(TAG, "bind step : to bind from login");
                    VirtualVipManager.bind();
                    KwLog.logDebug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]showVirtualVip-bind");
                }
            } else {
                LoginDialogPatternUtil.INSTANCE.requestLinkIfNeeded();
            }
            if (!isAutoLogin || !adBindDone) {
                adBindDone = true;
                if (AdPopupManager.freeModeType != FreeModeType.HIDDEN) {
                    // An empty bindKey makes the popup unbind before binding again. Either way,
                    // bind and a config request follow unless the free mode is HIDDEN, which only
                    // hides the popup.
                    if (StringUtils.isEmpty(AdPopupManager.bindKey)) {
                        AdPopupManager.getInstance().unbind();
                    }
                    AdPopupManager.getInstance().bind();
                    AdPopupManager.getInstance().requestConfig();
                } else {
                    AdPopupManager.getInstance().hide();
                }
                KwLog.logDebug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]AdUtils bindOpt");
            }
            if (!isAutoLogin) {
                AppPrivacyPolicy.markInitPrivacyAgreed();
                AppPrivacyPolicy.markLoginPrivacyAgreed();
                KwLog.logDebug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]save Agreed");
            }
        }
        if (playerState.getContentType() == 5) {
            if (!z) {
                if (!UserInfoHelper.isLogin()) {
                    KwLog.logDebug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-false-[do]测试收藏 4：false");
                    playerState.setFavorite(false);
                    notifyStateChanged(false);
                }
            } else if (!isAutoLogin) {
                fetchFmFavStatus(ServiceHub.getPlayerControl().getCurrentFm());
                KwLog.logDebug(TAG + "-onLogin", "PlayerStateManager-IUserInfoMgrObserver_OnLogin-suc-[do]fetch fm Fav");
            }
        }
    }

    /**
     * Clears login-bound state: favourites, voice-tip data and both bind-once flags. It closes the
     * ultimate sound option, lowers any quality above HIGHQUALITY to the default, refreshes the ad
     * popup and updates the sound-effect engine. An errCode of 3 also shows the login-expired
     * toast.
     */
    private void onLogoutResult(boolean z, String str, int errCode) {
        KwLog.logDebug(TAG, "IUserInfoMgrObserver_OnLogout " + z + ",playType:" + playerState.getContentType());
        KwCarPlay.notifyLogout();
        SongFavoriteManager.getInstance().clear();
        VoiceTypeUtil.getInstance().init(true);
        VoiceSaveDataUtil.getInstance().init(true);
        virtualVipBound = false;
        adBindDone = false;

        QualityOptionUtil.INSTANCE.closeUltimateSound2();
        // The FM favourite is cleared only when FM is current and z is true.
        if (playerState.getContentType() == 5 && z) {
            KwLog.logDebug("Tag", "测试收藏 5：false");
            playerState.setFavorite(false);
            notifyStateChanged(false);
        }
        if (ServiceHub.getCacheMgr().getQuality() > MusicQuality.HIGHQUALITY.ordinal()) {
            MusicQuality dfaultQua = PlayMusicUtils.getDefaultQuality();
            ServiceHub.getCacheMgr().setQuality(dfaultQua.ordinal());
        }

        if (AdPopupManager.freeModeType != FreeModeType.HIDDEN) {
            if (StringUtils.isEmpty(AdPopupManager.bindKey)) {
                AdPopupManager.getInstance().unbind();
            }
            AdPopupManager.getInstance().bind();
            AdPopupManager.getInstance().requestConfig();
        } else {
            AdPopupManager.getInstance().hide();
        }

        if (errCode == 3) {
            ToastUtils.postToastForced(App.getApplication().getString(R.string.login_expired_tips));
        }
        SoundEffectEngine engine = new SoundEffectEngine();
        engine.update(true);
    }

    /**
     * Plays the tip clip on a separate MediaPlayer, with stream type 3 being
     * AudioManager.STREAM_MUSIC. Completion and error both release the player, schedule the next
     * track, open the VIP page and restore the volume. A start-up exception or the 10 s fallback
     * instead skip to the next track at once, without the VIP page.
     */
    private void playVoiceTip(String value) {
        KwLog.logInfo(TAG, "语音提示log VIP试听 playVoiceTip:");
        voicePlaying = true;
        // The music player is told that a tip is playing before preparation starts, and every exit
        // path reports false again.
        ServiceHub.getPlayerEvents().setVoiceTipPlaying(voicePlaying);
        final MediaPlayer voicePlayer = new MediaPlayer();
        voicePlayer.setAudioStreamType(3);
        try {
            voicePlayer.setDataSource(value);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(null);
                        mediaPlayer.release();
                    }
                    KwLog.logInfo(TAG, "语音提示log VIP试听 playVoiceTip onCompletion");
                    voicePlaying = false;
                    ServiceHub.getPlayerEvents().setVoiceTipPlaying(voicePlaying);
                    completeVoiceTipPlay();
                    resetPlayerVolume();
                }
            });
            voicePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                    KwLog.logInfo(TAG, "语音提示log VIP试听 playVoiceTip onError");
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    voicePlaying = false;
                    ServiceHub.getPlayerEvents().setVoiceTipPlaying(voicePlaying);
                    completeVoiceTipPlay();
                    resetPlayerVolume();
                    return true;
                }
            });
            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    KwLog.logInfo(TAG, "语音提示log VIP试听 playVoiceTip onPrepared");
                    mediaPlayer.start();
                }
            });
            // Preparation is asynchronous, and onPrepared starts playback once the clip is ready.
            voicePlayer.prepareAsync();
            // Safety net: give up on the tip if it has not finished within 10 s
            EventBus.getInstance().runDelayed(10000, new EventBus.TaskCallback() {
                @Override
                public void call() {
                    KwLog.logInfo(TAG, "语音提示log VIP试听 playVoiceTip asyncRun voiceComplete:" + voicePlaying);
                    // Acts only if neither completion nor error has already cleared voicePlaying,
                    // so the track is advanced at most once by these paths.
                    if (voicePlaying) {
                        voicePlaying = false;
                        ServiceHub.getPlayerEvents().setVoiceTipPlaying(voicePlaying);
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        resetPlayerVolume();
                        ServiceHub.getPlayerEvents().playNext(false);
                    }
                }
            });
        } catch (Exception e) {
            KwLog.logInfo(TAG, "语音提示log VIP试听 playVoiceTip IOException");
            KwLog.logErrorWithThrowable(TAG, " m:playVoiceTip ", e);
            voicePlaying = false;
            ServiceHub.getPlayerEvents().setVoiceTipPlaying(voicePlaying);
            voicePlayer.release();
            resetPlayerVolume();
            ServiceHub.getPlayerEvents().playNext(false);
        }
    }

    /**
     * Restores full volume after a tip or fade.
     */
    private void resetPlayerVolume() {
        ServiceHub.getPlayerEvents().setPlayerVolumeRate(1.0f);
    }

    /**
     * Handles the unsubscribe answer. A non-zero code only shows the message. On success, the
     * negated flag is stored, but only if FM is current and its id still matches the content sent.
     */
    private void handleFmFavResult(FMContent fmContent, int i, String str, Boolean bool) {
        if (i != 0) {
            ToastUtils.postToastForced(str);
            return;
        }
        FMContent fmcell = ServiceHub.getPlayerControl().getCurrentFm();
        if (playerState.getContentType() == 5 && fmcell != null && fmcell.getId().equals(fmContent.getId())) {
            KwLog.logDebug("Tag", "测试收藏 2：" + bool);
            playerState.setFavorite(!bool);
            notifyStateChanged(false);
        }
    }

    /**
     * Adapter that lets the main-thread lambda notify cover listeners. It returns null where a
     * Unit is expected.
     */
    private Unit notifyCoverChangeLater() {
        notifyPlayerCoverChange();
        return null;
    }

    /**
     * Handles the subscribe answer. It has the same checks as handleFmFavResult but stores the
     * returned flag without negation.
     */
    private void handleFmFavSet(FMContent fmContent, int i, String str, Boolean bool) {
        if (i != 0) {
            ToastUtils.postToastForced(str);
            return;
        }
        FMContent fmcell = ServiceHub.getPlayerControl().getCurrentFm();
        if (playerState.getContentType() == 5 && fmcell != null && fmcell.getId().equals(fmContent.getId())) {
            playerState.setFavorite(bool);
            notifyStateChanged(false);
        }
    }

    private Unit notifyCoverChangeAgain() {
        notifyPlayerCoverChange();
        return null;
    }

    /**
     * Handles the status lookup. A non-zero code is ignored without any toast, and the flag is
     * stored only for the FM content that is still current.
     */
    private void updateFmFavStatus(FMContent fmContent, int i, String str, Boolean bool) {
        if (i != 0) {
            return;
        }
        KwLog.logDebug(TAG, "updateFmFavStatus " + bool);
        if (playerState.getContentType() == 5) {
            FMContent fmcell = ServiceHub.getPlayerControl().getCurrentFm();
            if (fmcell != null && fmcell.getId().equals(fmContent.getId())) {
                KwLog.logDebug("Tag", "测试收藏 3：" + bool);
                playerState.setFavorite(bool);
                notifyStateChanged(false);
            }
        }
    }

    /**
     * Schedules the next track after the try-end pause in seconds (3 gives 3 000 ms) and opens the
     * VIP page with true, which bypasses isShowSuperPayWeb.
     */
    private void completeVoiceTipPlay() {
        KwLog.logInfo(TAG, "语音提示log VIP试听 completeVoiceTipPlay tryEndPos:" + PaySwitchUtil.getInstance().getTryEndPauseTime());
        EventBus.getInstance().runDelayed(PaySwitchUtil.getInstance().getTryEndPauseTime() * 1000, new EventBus.TaskCallback() {
            @Override
            public void call() {
                KwLog.logInfo(TAG, "语音提示log VIP试听 playNext");
                ServiceHub.getPlayerEvents().playNext(false);
            }
        });
        KwLog.logInfo(TAG, "语音提示log VIP试听 showPayVipDialog");
        getInstance().showPayVipDialog(true);
    }

    /**
     * Result 2 marks the book as favourite, and results 1 and -1 clear the mark. Any other value
     * leaves the flag unchanged, but the book state is refreshed without broadcast in every case.
     */
    private void fetchBookSubscribe() {
        BookBean bookBean = TingShuPlayHelper.getInstance().getCurrentBook();
        if (bookBean != null) {
            KwLog.logDebug("playerlog", "测试收藏" + bookBean.mBookId);
            FavoriteManager.getInstance().querySubscribe(bookBean.mBookId, new FavoriteCallback.ResultCallback() {
                @Override
                public void onFavoriteResult(int i) {
                    if (i == 2) {
                        KwLog.logInfo(TAG, "已订阅");
                        KwLog.logDebug("Tag", "测试收藏 9：true");
                        playerState.setFavorite(true);
                    } else if (i == 1) {
                        KwLog.logInfo(TAG, "立即订阅");
                        KwLog.logDebug("Tag", "测试收藏 10：true");
                        playerState.setFavorite(false);
                    } else if (i == -1) {
                        KwLog.logInfo(TAG, "未登录");
                        KwLog.logDebug("Tag", "测试收藏 11：true");
                        playerState.setFavorite(false);
                    }
                    updateTingShuInfo(false, false);
                }
            });
        }
    }

    /**
     * Books are skipped because bookObserver and fetchBookSubscribe handle them. With no current
     * track, the flag is cleared without notifying. A track that cannot be favourited is cleared
     * and notified, a sourceType 1 track is queried asynchronously, and any other track is
     * favourite when its rid appears in the named favourites list.
     */
    private void updateFavStatus() {
        if (playerState.getContentType() == 4) {
            return;
        }
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music == null) {
            KwLog.logDebug(TAG, "测试收藏 12：false");
            playerState.setFavorite(false);
            return;
        }
        boolean canFavorite = MusicListUtils.canFavorite(music);
        // chargeType 2 tracks are never favouritable, whatever canFavorite returned.
        // setFavoriteEnabled carries the result.
        if (music.getChargeType() == 2) {
            canFavorite = false;
        }
        playerState.setFavoriteEnabled(canFavorite);
        if (!canFavorite) {
            KwLog.logDebug(TAG, "测试收藏 13：true");
            playerState.setFavorite(false);
            notifyStateChanged(false);
            return;
        }
        if (music.sourceType == 1) {
            KwLog.logDebug(TAG, "updateSongFavStatus TYPE_2496");
            updateSongPlayStateFavorite(music);
            return;
        }
        MusicList list = ServiceHub.getListMgr().getMusicListByName("我喜欢听");
        boolean isFav = list != null && list.indexOf(music.rid) >= 0;
        playerState.setFavorite(isFav);
        notifyStateChanged(false);
    }

    private void setPlayerStatusUpdate() {
        // Rebuilds music state with no pre-start and no failure, and broadcasts the result.
        updatePlayState(false, false);
    }

    /**
     * Same refresh with explicit pre-start and failure flags, always broadcast.
     */
    private void updatePlayState(boolean isPreStart, boolean isFailed) {
        updateSongInfoWith(isPreStart, isFailed, true);
    }

    /**
     * Entry used by the first ready event with sendBroadcast false. fromReady is always false
     * here.
     */
    private void updateSongInfoWith(boolean isPreStart, boolean isFailed, boolean sendBroadcast) {
        updateSongInfo(false, isPreStart, isFailed, sendBroadcast);
    }

    /**
     * Refreshes the time text without asking for a progress update.
     */
    private void updateProgressInfo() {
        updateTimeInfo(false);
    }

    /**
     * Rebuilds book state with a broadcast.
     */
    private void updateTingShuState(boolean fromStart) {
        updateTingShuInfo(fromStart, true);
    }

    /**
     * Always makes music the current type. Track fields are filled only when both the current
     * track and the now-playing list exist; otherwise placeholders are used and the status is
     * forced to INIT. STOP and PLAYING become INIT when fromReady and sendBroadcast are both set,
     * INIT becomes BUFFERING on pre-start, and isFailed overrides everything with FAILED.
     */
    private void updateSongInfo(boolean fromReady, boolean isPreStart, boolean isFailed, boolean sendBroadcast) {
        KwLog.logDebug(TAG, "updateSongInfo sendBrodCast:" + sendBroadcast + " ，fromReady" + fromReady + ",isFailed" + isFailed + ",sendBrodCast " + sendBroadcast);
        setPlayContentType(1);
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        MusicList myLi = ServiceHub.getPlayerEvents().getNowPlayingList();
        PlayProxy.Status playStatus = ServiceHub.getPlayerEvents().getStatus();
        if (myLi != null && music != null) {
            playerState.setSongName(music.name);
            playerState.setSingerName(music.artist);
            playerState.setAlbum(music.album);
            playerState.setId(music.rid);
            setHeadPicUrl(PlayTarget.ofMusic(music), music.imageUrl);
            playerState.setContent(CacheFileUtils.toPlayContent(music));
        } else {
            playerState.setSongName(App.getApplication().getString(R.string.app_name));
            playerState.setSingerName(App.getApplication().getString(R.string.play_slogan));
            playerState.setAlbum("");
            playerState.setId(0L);
            playerState.setContent(null);
            playStatus = PlayProxy.Status.INIT;
            clearImageBitmap();
        }
        KwLog.logDebug(TAG, "playStatus:" + playStatus.name());
        switch (playStatus) {
            case STOP:
                if (fromReady && sendBroadcast) {
                    playerState.setStatus(PlayerState.Status.INIT);
                    break;
                }
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                if (fromReady && sendBroadcast) {
                    playerState.setStatus(PlayerState.Status.INIT);
                    break;
                }
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case INIT:
                if (isPreStart) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                    break;
                }
                playerState.setStatus(PlayerState.Status.INIT);
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        if (isFailed) {
            playerState.setStatus(PlayerState.Status.FAILED);
        }
        notifyStateChanged(sendBroadcast);
    }

    /**
     * Fills duration, position, buffer and two time strings in PlayerState, then notifies progress
     * listeners. Minutes are ms / 60000 and seconds are ms / 1000 % 60, so 125 000 ms gives 2 and
     * 5. A total of 0 formats both strings from 0 and 0.
     */
    private void updateTimeInfo(boolean sUpdateProgress) {
        if (playerState.getContentType() == 4) {
            int totalTime;
            int curTime;
            int buffPos;
            // With no current chapter, every value is 0, so the strings show the 0 and 0 form.
            if (TingShuPlayHelper.getInstance().getCurrentChapter() != null) {
                totalTime = TingShuPlayHelper.getInstance().getDuration();
                curTime = TingShuPlayHelper.getInstance().getBufferProgress();
                buffPos = TingShuPlayHelper.getInstance().getBufferProgress();
            } else {
                totalTime = 0;
                curTime = 0;
                buffPos = 0;
            }
            int seconds = curTime / 1000 % 60;
            int minutes = curTime / 60000;
            int seconds2 = totalTime / 1000 % 60;
            int minutes2 = totalTime / 60000;
            String songTimeStr;
            String songDurationStr;
            if (totalTime == 0) {
                songTimeStr = StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), 0, 0);
                songDurationStr = songTimeStr;
            } else {
                songTimeStr = StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), minutes, seconds);
                songDurationStr = StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), minutes2, seconds2);
            }
            // setDuration and setProgress store the total and current time in ms; getPlayDuration
            // and getPlayPosition read them back.
            playerState.setDuration(totalTime);
            playerState.setProgress(curTime);
            playerState.setBufferPosition(buffPos);
            playerState.setCurrentTime(songTimeStr);
            playerState.setTotalTime(songDurationStr);
            notifyPlayerProgressChange();
            return;
        }
        int totalTime;
        int curTime;
        int buffPos;
        // Music values come from the player, with the position taken from the app's
        // getCurrentPosition using the update flag. With no current track, every value is 0.
        if (ServiceHub.getPlayerEvents().getCurrentMusic() != null) {
            totalTime = ServiceHub.getPlayerEvents().getDuration();
            curTime = ServiceLocator.app.getCurrentPosition(sUpdateProgress);
            buffPos = ServiceHub.getPlayerEvents().getBufferPos();
            // A progress update also resets CircleImageUtils.ANGLE to 0.
            if (sUpdateProgress) {
                CircleImageUtils.ANGLE = 0.0f;
            }
        } else {
            totalTime = 0;
            curTime = 0;
            buffPos = 0;
        }
        int seconds = curTime / 1000 % 60;
        int minutes = curTime / 60000;
        int seconds2 = totalTime / 1000 % 60;
        int minutes2 = totalTime / 60000;
        String songTimeStr;
        String songDurationStr;
        if (totalTime == 0) {
            songTimeStr = StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), 0, 0);
            songDurationStr = songTimeStr;
        } else {
            songTimeStr = StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), minutes, seconds);
            songDurationStr = StringUtils.format(KwApp.getInstance().getString(R.string.text_song_time), minutes2, seconds2);
        }
        playerState.setDuration(totalTime);
        playerState.setProgress(curTime);
        playerState.setBufferPosition(buffPos);
        playerState.setCurrentTime(songTimeStr);
        playerState.setTotalTime(songDurationStr);
        notifyPlayerProgressChange();
    }

    /**
     * Enables favouriting and makes books the current type. Chapter fields are filled only when
     * both the chapter and the chapter list exist, with the id set to the book id and the picture
     * set only if the current book is known. Otherwise placeholders are used and the status is
     * forced to INIT. INIT becomes BUFFERING on pre-start.
     */
    private void updateTingShuInfo(boolean isPreStart, boolean sendBroadcast) {
        KwLog.logDebug("PlayerStateManager", "updateTingShuInfo" + playerState.isFavorite() + " -----------sendBroadcast:" + sendBroadcast);
        playerState.setFavoriteEnabled(true);
        setPlayContentType(4);
        ChapterBean chapter = RecentDataManager.getInstance().getCurrentChapter();
        List<ChapterBean> chapters = RecentDataManager.getInstance().getChapterList();
        PlayProxy.Status playStatus = TingShuPlayHelper.getInstance().getPlayStatus();
        if (chapters != null && chapter != null) {
            playerState.setSongName(chapter.mName);
            playerState.setSingerName(chapter.mArtist);
            playerState.setAlbum(chapter.mBookName);
            playerState.setId(chapter.mBookId);
            BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
            if (book != null) {
                setHeadPicUrl(PlayTarget.ofBook(book), book.mImgUrl);
            }
            PlayContent content = new PlayContent();
            content.contentType = 4;
            playerState.setContent(content);
        } else {
            playerState.setSongName(App.getApplication().getString(R.string.app_name));
            playerState.setSingerName(App.getApplication().getString(R.string.play_slogan));
            playerState.setAlbum("");
            playerState.setId(0L);
            playerState.setContent(null);
            playStatus = PlayProxy.Status.INIT;
            clearImageBitmap();
        }
        KwLog.logDebug("PlayerStateManager", "playStatus:" + playStatus.name() + "isPestart:" + isPreStart);
        switch (playStatus) {
            case STOP:
                playerState.setStatus(PlayerState.Status.STOP);
                break;
            case PAUSE:
                playerState.setStatus(PlayerState.Status.PAUSE);
                break;
            case PLAYING:
                playerState.setStatus(PlayerState.Status.PLAYING);
                break;
            case INIT:
                if (isPreStart) {
                    playerState.setStatus(PlayerState.Status.BUFFERING);
                    break;
                }
                playerState.setStatus(PlayerState.Status.INIT);
                break;
            case BUFFERING:
                playerState.setStatus(PlayerState.Status.BUFFERING);
                break;
            default:
                break;
        }
        notifyStateChanged(sendBroadcast);
    }

    /**
     * True only when the id matches the saved pre-play list and the music player is playing or
     * buffering.
     */
    public boolean isPlayingPreList(long id) {
        return isPreplayFrom(id) && (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING
                || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING);
    }

    /**
     * Compares the saved pre-play list preference, as text, with the id written in decimal, so 42
     * matches "42". It is always false while an audio ad plays or when music is not the current
     * type.
     */
    public boolean isPreplayFrom(long id) {
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            return false;
        }
        String playListFrom = PreferenceHelper.getString("appconfig", "key_pre_play_list_from", "");
        return getInstance().getPlayerState().getContentType() == 1 && playListFrom.equals("" + id);
    }

    /**
     * True only for music content whose now-playing list has this id while both the list and a
     * current track exist. An audio ad makes it false.
     */
    public boolean isNowPlayingRadio(long id) {
        if (AudioAdUtils.INSTANCE.isAdPlaying()) {
            return false;
        }
        if (getInstance().getPlayerState().getContentType() != 1) {
            return false;
        }
        MusicList myLi = ServiceHub.getPlayerEvents().getNowPlayingList();
        Music currentMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (myLi != null && currentMusic != null) {
            return myLi.getId() == id;
        }
        KwLog.logDebug(TAG, "isNowPlayingRadio is null nowPlayingList " + myLi + " ,nowPlayingMusic " + currentMusic);
        return false;
    }

    /**
     * Requires music content and a current track, then compares using isSameMusic.
     */
    public boolean isPlayingMusic(Music music) {
        return playerState.getContentType() == 1 && ServiceHub.getPlayerEvents().getCurrentMusic() != null
                && ServiceHub.getPlayerEvents().getCurrentMusic().isSameMusic(music);
    }

    public interface PlayerReadyListener {
        void onReady();
    }

    /**
     * Only onStateChanged must be implemented. The cover, seek and type callbacks default to doing
     * nothing.
     */
    public interface PlayerStateChangeListener {
        default void onCoverChanged() {
        }

        default void onSeek(int seekTime) {
        }

        void onStateChanged(PlayerState state);

        default void onTypeChanged() {
        }
    }

    public interface PlayerProgressChangeListener {
        void onPlayerStateUpdate(PlayerState state);
    }

    /**
     * Receives the value given to notifyProgressListeners.
     */
    public interface ProgressListener {
        void onProgress(int duration);
    }

    /**
     * Receives the type and PlayFrom value passed to updatePlayFrom.
     */
    public interface PlayFromListener {
        void onPlayFrom(int type, PlayFrom playfrom);
    }

    /**
     * Returns the same shared PlayerState as getPlayerState.
     */
    public PlayerState getPlayInfo() {
        return getPlayerState();
    }

    public PlayerState getPlayerInfo() {
        return getPlayerState();
    }

    /**
     * Same test as isPreplayFrom: the saved pre-play list matches the id while music is current.
     */
    public boolean isCurrentAlbum(long id) {
        return isPreplayFrom(id);
    }

    public void updatePlayFrom(int type, PlayFrom playFrom) {
        notifyPlayFromListeners(type, playFrom);
    }

    /** A PlayerStateChangeListener under the names the home page uses (seek is a mode change, type a list change). */
    public interface PlayerStateListener extends PlayerStateChangeListener {
        /**
         * Receives the seek position in ms, since the default onSeek forwards it here.
         */
        void onModeChanged(int mode);

        void onListChanged();

        @Override
        default void onSeek(int seekTime) {
            onModeChanged(seekTime);
        }

        @Override
        default void onTypeChanged() {
            onListChanged();
        }
    }

    /**
     * Same as addPlayerStateChangeListener, so null is ignored and a duplicate is not added twice
     * to the set.
     */
    public void addStateListener(PlayerStateChangeListener listener) {
        addPlayerStateChangeListener(listener);
    }

    public void removeStateListener(PlayerStateChangeListener listener) {
        removePlayerStateChangeListener(listener);
    }
}
