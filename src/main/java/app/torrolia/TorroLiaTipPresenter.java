/*
 * Shows a single prompt offering to resume playback from the remote play record. init creates the
 * Handler, initialises the push manager, subscribes to network and user events and starts
 * obtainTorroLiaTip, which asks the push manager for a TipInfo and schedules delayed retries on
 * failure. A fetched tip is shown on the attached TipView when needShowTip allows it, and an
 * auto-close task on the Handler hides it after the tip's show time. Clicking play submits the
 * record through the push manager; clicking close records the close time. After either action, or
 * the timer, the tipsClosed latch keeps the tip from showing again.
 */
package app.torrolia;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.LogReporter;
import app.presenter.BasePresenter;
import app.manager.ServiceHub;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.SoundEffectManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;

import config.PreferenceStore;

import tip.TipInfo;

import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;

import java.util.HashMap;

import events.EventKeys;

import player.listener.EmptyOnlineListener;
import player.listener.EmptyPlayerListener;

import listener.ViewListener;

public class TorroLiaTipPresenter extends BasePresenter<TipView> {
    public static final TorroLiaTipPresenter instance = new TorroLiaTipPresenter();
    private static final String TAG = "TorroLiaTipPresenter";
    /**
     * Keeps autoCloseTask from being posted twice; cleared when it runs, on onUserClosed and on
     * detachView.
     */
    private boolean timerStarted = false;
    /**
     * Set only by a successful fetch and never cleared here, so after one success
     * obtainTorroLiaTip does nothing more.
     */
    private TipInfo tipsInfo;
    /**
     * Only ever set to true, so once the tip is closed by the timer, by a click or by the user it
     * never shows again for this presenter.
     */
    private boolean tipsClosed = false;
    /**
     * Starts at 60 and is replaced by the fetched tip's show time.
     */
    private int closeDelaySeconds = 60;
    /**
     * Each scheduled retry decrements it after starting its fetch; no further retry is scheduled
     * once it has reached zero.
     */
    private int retryCount = 3;
    /**
     * Created in init and nulled in destroy; the timer and retry methods do nothing while it is
     * null.
     */
    private Handler handler;
    /**
     * Keeps a second fetch from starting while one is in flight; cleared when the fetch answers.
     */
    private boolean fetching = false;

    /**
     * Registered for network state events; it retries the fetch when playback is running and the
     * login is valid.
     */
    private final MusicDataListener networkObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayingChanged(boolean isPlaying, boolean isPlaySuccess) {
            if (isPlaying && UserInfoHelper.isLoginValid()) {
                KwLog.logDebug(TAG, "IAppObserver_NetworkStateChanged ");
                obtainTorroLiaTip();
            }
        }
    };
    private final EmptyOnlineListener loginObserver = new EmptyOnlineListener(){
        @Override
        public void onResult(boolean isLogin, String message, int protocol) {
            super.onResult(isLogin, message, protocol);
        }

        @Override
        public void onDetailedResult(boolean isLogin, String message, String errorMsg) {
            super.onDetailedResult(isLogin, message, errorMsg);
            // Only a successful login triggers a fetch.
            if (isLogin) {
                KwLog.logDebug(TAG, "IUserInfoMgrObserver_OnLogin success");
                obtainTorroLiaTip();
            }
        }
    };
    /**
     * Latches the tip closed before hiding, so a later attach does not show it again.
     */
    private final Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            KwLog.logDebug(TAG, "setAutoCloseTips onFinish : ");
            tipsClosed = true;
            timerStarted = false;
            hideTips();
            cancelAutoClose();
        }
    };

    /**
     * Reads the close time stored under the prefix plus the uid in appconfig; 0 when the user
     * never closed the tip.
     */
    private static long getUserLastCloseTime() {
        long uid = UserInfoHelper.getUserInfo().getUid();
        String key = "key_cross_client" + uid;
        long time = PreferenceStore.getLong("appconfig", key, 0L);
        KwLog.logInfo(TAG, "getUserLastCloseTime time = " + time);
        return time;
    }

    /**
     * Maps play type 0 to onViewHide, 1 to onViewReset and 2 to onViewShow for every listener on
     * VIEW_NOTIFY; other types only log.
     */
    private void handleAsyncNotify(final int playType) {
        EventBus.getInstance().postEvent(EventKeys.VIEW_NOTIFY, new EventBus.EventCallback<ViewListener>() {
            @Override
            public void call() {
                switch (playType) {
                    case 0:
                        ob.onViewHide();
                        break;
                    case 1:
                        ob.onViewReset();
                        break;
                    case 2:
                        ob.onViewShow();
                        break;
                    default:
                        KwLog.logInfo(TAG, "handleAsyncNotify error type = " + playType);
                        break;
                }
            }
        });
    }

    /**
     * Both players are stopped and the sound effect backup restored before the new content type is
     * set; types 0 and 2 also release the audiobook helper. Types 0, 1 and 2 give content types 1,
     * 4 and 5, and an unknown type returns after stopping without setting one.
     */
    private void handlePlayStatePrePlay(int playType) {
        ServiceHub.getPlayerEvents().stop();
        ServiceHub.getPlayerControl().stop();
        SoundEffectManager.getInstance().restoreBackup();
        int playState = 1;
        // play type: 0 music list, 1 album / book, 2 radio
        switch (playType) {
            case 0:
                TingShuPlayHelper.getInstance().release();
                playState = 1;
                break;
            case 1:
                playState = 4;
                break;
            case 2:
                TingShuPlayHelper.getInstance().release();
                playState = 5;
                break;
            default:
                KwLog.logInfo(TAG, "handlePlayStatePrePlay error playState = " + playType);
                return;
        }
        KwLog.logInfo(TAG, "handlePlayStatePrePlay playState = " + playState);
        PlayerStateManager.getInstance().getPlayerState().setContentType(playState);
    }

    private void cancelAutoClose() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(autoCloseTask);
        }
    }

    private void retryFetchTips() {
        Handler handler = getHandler();
        if (handler == null) {
            KwLog.logDebug(TAG, "retryFetchTips handler is null");
        } else if (retryCount > 0) {
            KwLog.logDebug(TAG, "retryFetchTips retryNum " + retryCount);
            Runnable requestTask = new Runnable() {
                @Override
                public void run() {
                    TorroLiaTipPresenter.this.obtainTorroLiaTip();
                    retryCount--;
                }
            };
            // Each retry runs 60 seconds after the failure that scheduled it.
            handler.postDelayed(requestTask, 60000L);
        } else {
            KwLog.logDebug(TAG, "retryFetchTips finish ");
        }
    }

    /**
     * Action 1 reports the play label and every other action the close label; the label goes both
     * into the event name and into elem_name.
     */
    private void reportClick(int action) {
        String info;
        if (action == 1) {
            info = "\u7acb\u5373\u64ad\u653e";
        } else {
            info = "\u5173\u95ed";
        }
        String info2 = "\u7eed\u64ad\u63d0\u793a->" + info;
        HashMap map = new HashMap();
        map.put("EVENT_NAME", "click_continue_broadcast");
        map.put("elem_name", info);
        LogReporter.reportKeyValueExtras(info2, "", map);
    }

    private void reportExposure() {
        LogReporter.reportAppEvent("\u7eed\u64ad\u63d0\u793a", "exp_continue_broadcast", "", "", "");
    }

    /**
     * The delay is in seconds, so a show time of 15 posts the task 15000 ms later.
     */
    private void startAutoClose() {
        if (timerStarted) {
            KwLog.logDebug(TAG, "setAutoCloseTips isTimerStart");
            return;
        }
        timerStarted = true;
        KwLog.logDebug(TAG, "setAutoCloseTips start : ");
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(autoCloseTask, closeDelaySeconds * 1000L);
        }
    }

    /**
     * needShowTip compares this time with the current day, so closing hides the tip for the rest
     * of that day.
     */
    private static void setUserLastCloseTime() {
        long uid = UserInfoHelper.getUserInfo().getUid();
        long time = System.currentTimeMillis();
        String content = "key_cross_client" + uid;
        PreferenceStore.putLong("appconfig", content, time, false);
        KwLog.logInfo(TAG, "setUserLastCloseTime time = " + time);
    }

    /**
     * Exposure is reported and the timer started only when the tip is actually shown.
     */
    private boolean showTips(TipView tipView) {
        if (tipView == null) {
            KwLog.logInfo(TAG, "showTips view == null !");
            return false;
        } else if (!needShowTip()) {
            KwLog.logInfo(TAG, "showTips not need show !");
            return false;
        } else if (tipsInfo == null) {
            KwLog.logInfo(TAG, "showTips mTipsInfo == null !");
            return false;
        } else {
            tipView.showTips(tipsInfo);
            reportExposure();
            startAutoClose();
            return true;
        }
    }

    /**
     * The view is attached even when null, so getView-based hiding works for whatever was passed;
     * a tip fetched before attach is shown at once.
     */
    public void attachTipView(TipView view) {
        super.attachView(view);
        if (view == null) {
            KwLog.logInfo(TAG, "attachView view is null");
            return;
        }
        showTips(view);
        view.setClickListener(new TipView.TipActionListener(){
            @Override
            public void onTipAction(@NonNull TipView view, int actionType) {
                // action 1: play now, action 2: close
                switch (actionType) {
                    case 1:
                        // Without audio focus a toast is shown and the handler returns before
                        // reporting or hiding, so the tip stays up.
                        if (!PlayController.getInstance().isAudioFocusGranted()) {
                            String error = KwApp.getInstance().getString(R.string.req_audio_focus_fail);
                            KwLog.logError(TAG, "attachView onTorroLiaTipViewClick OP_PLAY requestAudioFocus filed !");
                            ToastUtils.postToastForced(error);
                            return;
                        }
                        // When the ad cannot be skipped the click is ignored and the tip stays
                        // visible.
                        if (!AudioAdUtils.INSTANCE.canSkip()) {
                            return;
                        }
                        // The result code of submit is not used; onPrePlay notifies views and
                        // stops the players before the new content starts.
                        ServiceHub.getPushMgr().submit(new TorroLiaManager.PlayListener() {
                            @Override
                            public void onPrePlay(int playType) {
                                KwLog.logInfo(TorroLiaTipPresenter.TAG, "setOnTorroLiaTipViewClickListener prePlay type = " + playType);
                                TorroLiaTipPresenter.this.handleAsyncNotify(playType);
                                TorroLiaTipPresenter.this.handlePlayStatePrePlay(playType);
                            }

                            @Override
                            public void onPostPlay(int playType, int result) {
                                KwLog.logInfo(TorroLiaTipPresenter.TAG, "setOnTorroLiaTipViewClickListener postPlay ");
                            }
                        });
                        break;
                    case 2:
                        // Close records the time, so needShowTip refuses the tip for the rest of
                        // the day.
                        TorroLiaTipPresenter.setUserLastCloseTime();
                        break;
                    default:
                        KwLog.logInfo(TorroLiaTipPresenter.TAG, "onTorroLiaTipViewClick default: " + actionType);
                        break;
                }
                // Every action that reaches here reports the click, latches the tip closed, hides
                // it and stops the timer.
                TorroLiaTipPresenter.this.reportClick(actionType);
                tipsClosed = true;
                view.hideTips();
                cancelAutoClose();
            }
        });
    }

    /**
     * The timer is cancelled before the tip is hidden.
     */
    public void onUserClosed() {
        cancelAutoClose();
        tipsClosed = true;
        timerStarted = false;
        hideTips();
    }

    /**
     * Checks network, login, switch, an already fetched tip and an in-flight fetch, in that order;
     * only when all pass does a fetch start.
     */
    public void obtainTorroLiaTip() {
        if (!NetworkUtils.isNetworkConnected()) {
            KwLog.logInfo(TAG, "obtainTorroLiaTip not net");
            return;
        } else if (!UserInfoHelper.isLoginValid()) {
            KwLog.logInfo(TAG, "obtainTorroLiaTip not login !");
            return;
        } else if (!ServiceHub.getPushMgr().isSwitchOpen()) {
            KwLog.logInfo(TAG, "obtainTorroLiaTip isSwitch off !");
            return;
        } else if (getTipsInfo() != null) {
            KwLog.logInfo(TAG, "obtainTorroLiaTip isObtained !");
            return;
        } else if (fetching) {
            KwLog.logInfo(TAG, "obtainTorroLiaTip isFetching !");
        } else {
            fetching = true;
            ResultCallback<TipInfo> callback = new ResultCallback<TipInfo>() {
                @Override
                public void onResult(ApiResult<TipInfo> v) {
                    KwLog.logInfo(TAG, "onResult: " + v + " " + v.getData());
                    fetching = false;
                    // Any non-zero code, including a missing tip, schedules a retry instead of
                    // storing anything.
                    if (v.getCode() == 0) {
                        TipInfo info = v.getData();
                        tipsInfo = info;
                        // The tip's show time becomes the auto-close delay in seconds.
                        closeDelaySeconds = info.getShowTime();
                        KwLog.logDebug(TAG, "obtainTorroLiaTip fetchTips not null");
                        showTipsIfVisible();
                        return;
                    }
                    retryFetchTips();
                }
            };
            ServiceHub.getPushMgr().fetchTips(callback);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public TipInfo getTipsInfo() {
        return tipsInfo;
    }

    public void hideTips() {
        TipView view = getView();
        if (view == null) {
            KwLog.logInfo(TAG, "hideTips mTorroLiaTipView is null ");
        } else {
            view.hideTips();
        }
    }

    /**
     * The Handler is created before the first fetch, so its retries and the auto-close timer can
     * be posted.
     */
    public void init() {
        handler = new Handler();
        ServiceHub.getPushMgr().init();
        EventBus.getInstance().subscribe(EventType.NETWORK_STATE, networkObserver);
        EventBus.getInstance().subscribe(EventType.USER_INFO, loginObserver);
        obtainTorroLiaTip();
    }

    /**
     * Checks login, switch, a close earlier the same day, a missing tip, a zero show time or empty
     * name, and the closed latch, in that order; e.g. a tip closed yesterday passes the day check.
     */
    public boolean needShowTip() {
        if (!UserInfoHelper.isLoginValid()) {
            KwLog.logInfo(TAG, "needShowTip not login !");
            return false;
        } else if (!ServiceHub.getPushMgr().isSwitchOpen()) {
            KwLog.logInfo(TAG, "needShowTip not switch !");
            return false;
        } else if (DateUtils2.isSameDay(getUserLastCloseTime(), System.currentTimeMillis())) {
            KwLog.logInfo(TAG, "needShowTip is today !");
            return false;
        } else if (tipsInfo == null) {
            KwLog.logInfo(TAG, "tipInfo is null!");
            return false;
        } else if (tipsInfo.getShowTime() == 0 || TextUtils.isEmpty(tipsInfo.getName())) {
            KwLog.logInfo(TAG, "tipInfo showtime = 0 or name is null!-- time = " + tipsInfo.getShowTime());
            return false;
        } else if (tipsClosed) {
            KwLog.logInfo(TAG, "tip is show finish!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The Handler is nulled last, so pending retry or timer tasks can no longer be cancelled
     * through it.
     */
    public void destroy() {
        detachView();
        ServiceHub.getPushMgr().release();
        EventBus.getInstance().unsubscribe(EventType.NETWORK_STATE, networkObserver);
        EventBus.getInstance().unsubscribe(EventType.USER_INFO, loginObserver);
        handler = null;
    }

    /**
     * Shows the tip only on an attached view; with no view it returns false and the tip waits for
     * attachTipView.
     */
    public boolean showTipsIfVisible() {
        TipView view = getView();
        if (view != null) {
            KwLog.logInfo(TAG, "showTips view is gone, to show ");
            return showTips(view);
        }
        KwLog.logInfo(TAG, "showTips view is visible, not need show !");
        return false;
    }

    @Override
    public void detachView() {
        hideTips();
        cancelAutoClose();
        timerStarted = false;
        super.detachView();
    }
}
