/*
 * Drives deprecated FM playback by keeping the FM list, the current item and its index, and
 * sending play, pause and stop to the FM play proxy from MainService. It registers itself as the
 * proxy's PlayDelegate, so player callbacks come back here and are passed on asynchronously to
 * FmListener observers on OBSERVER_FM. init loads the saved list and position on a worker thread
 * and only then sets isInitialized; until that point getStatus reports INIT and the commands
 * either return false or do nothing. Each play records history and stores the position. pause,
 * playContent and onError share the isPauseRequested, isPaused, isStopped and retryCount flags.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.EffectService;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayResumeCallback;
import event.EventBus;
import event.EventType;
import listener.FmListener;
import player.listener.EmptyPlayerListener;
import prefs.PreferenceHelper;
import fmstore.FmHistory;
import fmstore.FmListStore;

import java.util.ArrayList;
import java.util.List;

/**
 * fm播放的状态控制类，上层调用使用该类对象调用各接口
 */
@Deprecated
public class FmPlayController implements FmPlayControl, PlayDelegate {
    private final static String TAG = "c";

    /**
     * Created by the first init and cleared by later ones. playList copies new content into it,
     * and getFmList hands out this same live instance.
     */
    private ArrayList<FMContent> fmList;
    private FMContent currentFm;
    /**
     * Stays -1 until a saved position is loaded or a list is played; playNext and playPrevious act
     * only when it lies inside fmList.
     */
    private int currentPos = -1;
    /**
     * Reset to 0 by playContent; onError replays the content while the count is below 3.
     */
    private int retryCount;
    /**
     * Set only on the worker thread, after loadSavedPosition finishes, so anything called before
     * then sees INIT.
     */
    private boolean isInitialized = false;
    /**
     * Set by pause when the player was still STOP or INIT, meaning no playback had started yet.
     */
    private boolean isPauseRequested;
    /**
     * Set once onError gives up, so getStatus reports STOP and continuePlay plays the current item
     * again; playContent clears it.
     */
    private boolean isStopped;
    /**
     * Read by onError so that a retried or failed play stays paused when the user had paused.
     */
    private boolean isPaused;

    /**
     * Attached to OBSERVER_APP in init and detached in release; when it fires, it calls
     * registerDelegate again, so a proxy that was null during init still gets this delegate.
     */
    private final EmptyPlayerListener initObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayComplete() {
            registerDelegate();
            KwLog.logInfo(TAG, "Fm IAppObserver_InitFinished");
        }
    };

    private void notifyCurrentChanged() {
        // 通知当前播放内容变化
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                ob.onFmContentLoaded(currentFm);
            }
        });
    }

    /**
     * 在后台线程记录播放历史
     */
    private void recordPlay(final FMContent fm) {
        // A null item records no history.
        if (fm == null) {
            return;
        }
        // The history write runs on a worker thread, off the caller's thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FmHistory.add(fm);
            }
        });
    }

    private boolean playContent(FMContent fm) {
        if (fm == null) {
            LogHelper.log(TAG, "FMContent is null, please check!!!");
            return false;
        }
        // reset pause invoked flag
        stop();
        // Each new play begins with pause, stop and retry state cleared.
        isPauseRequested = false;
        isPaused = false;
        isStopped = false;
        retryCount = 0;
        // currentFm is set before playFm, so delegate callbacks such as onError and onTimeUpdate
        // already see the new item.
        currentFm = fm;
        FmPlayProxy.ErrorCode error = MainService.getFmPlayProxy()
                .playFm(fm);
        // History is recorded whatever error code playFm returned.
        recordPlay(currentFm);
        resumeIfPauseRequested();
        // Returns true only when the proxy reports SUCCESS.
        return error == FmPlayProxy.ErrorCode.SUCCESS;
    }

    private void resumeIfPauseRequested() {
        if (isPauseRequested) {
            LogHelper.warn(TAG, "\u64ad\u653e\u4e4b\u524d\u8c03\u7528\u4e86pause\uff0c\u73b0\u5728\u8ba9\u5b83\u6682\u505c");
            // Any exception from the proxy's pause is logged, and the flags are updated anyway.
            try {
                MainService.getFmPlayProxy().pause();
            } catch (Exception e) {
                LogHelper.exception(TAG + " isPauseInvoked", e);
            }
            isPaused = true;
            isPauseRequested = false;
        }
    }

    /**
     * Called from init and from initObserver; when no proxy is available yet it does nothing.
     */
    private void registerDelegate() {
        EffectService fmpp = MainService.getFmPlayProxy();
        if (fmpp != null) {
            fmpp.setDelegate(this);
            KwLog.logInfo(TAG, "initDelegate this");
        }
    }

    /**
     * The list counts as unchanged when it is the same instance, or the same size with equal
     * channel ids at every index, so order matters. The same-instance check also keeps playList from
     * clearing fmList when passed its own list, which would empty it before addAll.
     */
    private boolean isListChanged(List<FMContent> added) {
        // 对象相同，未改变
        if (added == fmList) {
            return false;
        }
        if (added.size() != fmList.size()) {
            return true;
        } else {
            for (int i = 0; i < added.size(); i++) {
                // Calling equals on the channel id from added means a null id there throws
                // NullPointerException.
                String channelId1 = added.get(i).getChannelId();
                String channelId2 = fmList.get(i).getChannelId();
                if (!channelId1.equals(channelId2)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shares the object's monitor with playList, so a restore and a user's playList never
     * interleave.
     */
    private synchronized void loadSavedPosition() {
        // A list the user started before loading finished is kept as it is.
        if (!fmList.isEmpty()) {
            return;
        }
        // Runs on init's worker thread; the list comes from FmListStore and the index from
        // preferences.
        fmList.addAll(FmListStore.load());
        int pos = PreferenceHelper.getInt(
                "fm_radio",
                "cur_fm_position", 0);
        // Example: a saved position of 2 with 5 items gives currentFm = item 2 and currentPos 2; a
        // saved 7 with 5 items gives currentPos 0 and leaves currentFm unchanged.
        if (pos >= 0 && pos < fmList.size()) {
            currentFm = fmList.get(pos);
            currentPos = pos;
        } else {
            currentPos = 0;
        }
    }

    /**
     * This callback and the other PlayDelegate callbacks below are only forwarded to FmListener
     * observers through EventBus.asyncNotify.
     */
    @Override
    public void onStart() {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                ob.onFmStart();
            }
        });
    }

    @Override
    public int getCurrentIndex() {
        // Returns -1 before any list has been loaded or played.
        return currentPos;
    }

    @Override
    public void onVolumeChanged() {
    }

    @Override
    public void AntiStealing_InvalidSid(int sdkType, int invalidType) {
    }

    /**
     * 在后台线程保存当前位置和FM列表
     */
    public void saveCurrentState() {
        saveState(true);
    }

    public void saveState(boolean clearUrlCacheFirst) {
        // Saves nothing if nothing has been played or restored.
        if (currentFm == null) {
            return;
        }
        // The job reads currentPos and fmList when it runs, not when saveState is called.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() { // 저장
                PreferenceHelper.setInt(
                        "fm_radio",
                        "cur_fm_position", currentPos,
                        false);
                FmListStore.save(fmList);
            }
        });
    }

    @Override
    public void onBufferProgress(int progress) {
        //do nothing
    }

    @Override
    public List<FMContent> getFmList() {
        // The live list is returned, so later calls to playList or init change what the caller
        // holds.
        return fmList;
    }

    @Override
    public void onResume() {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                ob.onFmResume();
            }
        });
    }

    @Override
    public void onSwitch(boolean nextMusic, String reason) {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                ob.onFmSwitch();
            }
        });
    }

    @Override
    public void onPlayModeChanged(String path) {
        //do nothing
    }

    @Override
    public void onReset() {
        //do nothing
    }

    @Override
    public FMContent getCurrentFm() {
        return currentFm;
    }

    @Override
    public void onTimeUpdate(long millis) {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                // currentFm is read when the async callback runs, so it is checked for null there.
                if (currentFm != null) {
                    ob.onFmContentUpdated(currentFm);
                }
            }
        });
    }

    @Override
    public void onPrepared() {
        //do nothing
    }

    @Override
    public void onPause() {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                ob.onFmPause();
            }
        });
    }

    @Override
    public boolean continuePlay() {
        // The local pause flags and the proxy's pause request are cleared first, so no path below
        // pauses playback again.
        isPauseRequested = false;
        isPaused = false;
        MainService.getFmPlayProxy().setPauseRequested(false);
        if (!isInitialized) {
            // 如果未初始化，什么都不能做
            KwLog.logInfo(TAG, "continuePlay bInit:" + isInitialized
                    + " status:" + getStatus());
            return false;
        } else if (currentFm == null) {
            // 如果未播放过，则不能做任何操作
            KwLog.logInfo(TAG, "continuePlay curPlayMusic:" + currentFm
                    + " status:" + getStatus());
            return false;
        } else if (getStatus() == Status.PAUSE) {
            // 如果处于暂停状态，则继续播放
            KwLog.logInfo(TAG, "continuePlay resume: status" + getStatus());
            // The proxy receives a callback that runs continuePlay again on its onResume, which
            // re-checks the status at that moment.
            return MainService.getFmPlayProxy().resume(new PlayResumeCallback() {
                @Override
                public void onResume() {
                    continuePlay();
                }
            });
        } else if (getStatus() == Status.INIT
                || getStatus() == Status.STOP) {
            // 如果处于初始或停止状态，则重新播放当前内容
            return playContent(currentFm);
        } else if (getStatus() == Status.PLAYING
                || getStatus() == Status.BUFFERING) {
            // 如果处于播放或缓冲状态，不作处理
            KwLog.logInfo(TAG, "continuePlay \u5df2\u7ecf\u5728\u64ad\u653e \u4e0d\u4f5c\u5904\u7406: status:" + getStatus());
            return true;
        }
        // Any other status is reported as a failure.
        return false;
    }

    @Override
    public void onProgress(int duration, int progress, int file_len) {
        //do nothing
    }

    // 初始化，并在后台线程加载保存的FM列表和位置
    @Override
    public void init() {
        KwLog.logInfo(TAG, "init");
        // initObserver is attached before registerDelegate runs, so a later app event can still
        // register the delegate.
        EventBus.getInstance().attach(EventType.OBSERVER_APP, initObserver);
        registerDelegate();
        // The existing list instance is reused, so references taken from getFmList stay valid.
        if (fmList == null) {
            fmList = new ArrayList<FMContent>();
        } else {
            fmList.clear();
        }

        // Loading runs off the caller's thread; the UI is notified only after isInitialized
        // becomes true.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                loadSavedPosition();
                isInitialized = true;
                //通知更新界面
                notifyCurrentChanged();
                KwLog.logInfo(TAG, "init ready");
            }
        });
    }

    @Override
    public void onBuffering(int start, int percent) {
        //do nothing
    }

    @Override
    public void onFmChanged(final boolean isForcePlay) {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                if (currentFm != null) {
                    ob.onFmContentChanged(currentFm,
                            isForcePlay);
                }
            }
        });
    }

    @Override
    public Status getStatus() {
        // Returns INIT before loading ends, STOP after onError has given up, and otherwise the
        // proxy's own status.
        if (!isInitialized) {
            return Status.INIT;
        } else if (isStopped) {
            return Status.STOP;
        } else {
            return MainService.getFmPlayProxy().getStatus();
        }
    }

    @Override
    public void onStop() {
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM, new EventBus.EventCallback<FmListener>() {
            @Override
            public void call() {
                ob.onFmStop();
            }
        });
    }

    @Override
    public boolean playPrevious() {
        // Example: currentPos 0 in a list of 4 wraps to index 3, and currentPos 2 goes to 1; an
        // empty list fails the range check and returns false.
        LogHelper.error(TAG, "playPre invoked init: " + isInitialized);
        if (!isInitialized) {
            return false;
        } else if (fmList.size() == 1) { // 只有一个FM直接返回，不需要执行播放了
            // A single-item list reports success without replaying it.
            return true;
        } else if (currentPos > -1 && currentPos < fmList.size()) {
            int index = currentPos;
            if (currentPos == 0) {
                index = fmList.size();
            }
            index -= 1;
            // fmList itself is passed in, which isListChanged treats as unchanged, so the list is
            // neither cleared nor saved again.
            playList(fmList, index);
            return true;
        }
        return false;
    }

    @Override
    public boolean playNext() {
        // Example: currentPos 3 in a list of 4 wraps to 0, and currentPos 1 goes to 2.
        LogHelper.error(TAG, "playNext invoked init: " + isInitialized);
        if (!isInitialized) {
            return false;
        }

        if (fmList.size() == 1) { // 只有一个FM直接返回，不需要执行播放了
            return true;
        } else if (currentPos > -1 && currentPos < fmList.size()) {
            int index = currentPos;
            if (currentPos == fmList.size() - 1) {
                index = 0;
            } else {
                index += 1;
            }
            playList(fmList, index);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean playList(List<FMContent> added, int index) {
        // Invalid input returns false and leaves all state untouched.
        if (added == null || added.isEmpty() || index < 0
                || index >= added.size()) {
            return false;
        }
        boolean listChanged = isListChanged(added);
        if (listChanged) {
            fmList.clear();
            fmList.addAll(added);
        }
        // The item is read from fmList, which now holds the same content as added.
        FMContent newContent = fmList.get(index);
        currentPos = index;
        boolean result = playContent(newContent);
        if (listChanged) {
            // 列表变化时保存列表
            saveCurrentState();
        }
        // The position is written on the caller's thread on every call, including when the list is
        // unchanged.
        PreferenceHelper.setInt(
                "fm_radio",
                "cur_fm_position", currentPos,
                false);
        return result;
    }

    /**
     * 暂停；尚未开始播放时记录暂停请求，播放开始后再暂停
     */
    @Override
    public void pause() {
        // A pause before init completes is ignored.
        if (!isInitialized) {
            return;
        }
        MainService.getFmPlayProxy().pause();
        // If the proxy is still STOP or INIT after being paused, the request is remembered.
        if (getStatus() == Status.STOP
                || getStatus() == Status.INIT) {
            isPauseRequested = true;
        }
        isPaused = true;
        LogHelper.error(TAG, "pause() " + getStatus());
    }

    @Override
    public void onFft(double[] fft, double[] fk) {
        //do nothing
    }

    @Override
    public void onError(int b, ErrorExtraInfo errorExtraInfo) {
        // Maps the raw code to the delegate's ErrorCode for the retry decision and for the
        // observer event.
        final ErrorCode error = ErrorCode.fromCode(b);
        LogHelper.warn("playcontroll", "play faild:" + error);
        // With no current item there is nothing to retry or report.
        if (currentFm == null) {
            return;
        }
        KwLog.logError(TAG, "decode failed !!!!code = " + error);
        // Only DECODE_FAILE and UNKNOWN are retried; any other code jumps straight to failure.
        // Example: the first DECODE_FAILE moves retryCount from 0 to 1 and replays, and the fourth
        // one reaches the failure branch.
        if (error != ErrorCode.DECODE_FAILE && error != ErrorCode.UNKNOWN) {
            retryCount = 3;
        }
        LogHelper.info(TAG, "play fail,retry times:" + retryCount);
        if (retryCount < 3) {
            retryCount += 1;
            // The same item is played again, then paused right away if the user had paused.
            MainService.getFmPlayProxy().playFm(currentFm);
            if (isPaused) {
                LogHelper.warn(TAG, "\u6682\u505c\u5e95\u5c42");
                MainService.getFmPlayProxy().pause();
            }
        } else {
            // While paused, a final failure is only logged: isStopped stays false and observers
            // are not told.
            if (isPaused) {
                LogHelper.warn(TAG, "\u5df2\u7ecf\u6682\u505c\u4e86\uff0c\u5931\u8d25\u4e0d\u5904\u7406");
                return;
            }
            // Observers receive onFmError, and getStatus now reports STOP.
            isStopped = true;
            EventBus.getInstance().asyncNotify(EventType.OBSERVER_FM,
                    new EventBus.EventCallback<FmListener>() {
                        @Override
                        public void call() {
                            ob.onFmError(error);
                        }
                    });
            if (isPaused) {
                LogHelper.warn(TAG, "play fail \u6682\u505c\u5931\u8d25\uff0c\u91cd\u8bd5\u4e4b\u540e\u7ee7\u7eed\u6682\u505c");
                MainService.getFmPlayProxy().pause();
            }
        }
    }

    @Override
    public void release() {
        // Only detaches initObserver; the proxy's delegate is not cleared.
        EventBus.getInstance().detach(EventType.OBSERVER_APP, initObserver);
    }

    @Override
    public void stop() {
        LogHelper.error(TAG, "stop: " + isInitialized);
        // Before init this does nothing, which also applies to the stop that playContent calls.
        if (!isInitialized) {
            return;
        }
        MainService.getFmPlayProxy().stop();
    }
}
