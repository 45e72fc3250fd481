/*
 * Hosts the app's main screen: it builds the layout (portrait or landscape, an optional mini
 * player, the navigation host and a short-lived message strip), subscribes a set of listeners to
 * EventBus in onCreate and removes them in onDestroy, and turns player, download, audiobook, bind
 * and login events into toasts, dialogs and VIP-page jumps. Incoming intents are stored in
 * pendingIntent by onCreate and onNewIntent and consumed in onResume, which routes them to ad
 * extras, car-play entrance handling, the app shell, or deep-link and file-Uri playback. The
 * static isCreated flag limits one-time startup work (local scan, auto-play, the delayed bind
 * check) to the first instance in the process. getActiveInstance lets listeners reach a live
 * instance when they need an activity for VIP pages.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import permission.ActivityResultDispatcher;
import ad.AdFetcher;
import ad.AdInfo;
import adpopup.AdPopupManager;
import bind.LoginBinder;
import request.BookChargeRequest;
import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;
import settings.AppSettings;
import settings.ColumnCountHelper;
import app.manager.ServiceHub;
import crashlog.CrashLogger;
import app.torrolia.TorroLiaTipPresenter;
import app.auto.AppShell;
import app.auto.ServiceLocator;
import player.listener.EmptyMusicListener;
import player.listener.EmptyPlayDelegateListener;
import player.listener.EmptyPlayerListener;
import event.EventBus;
import event.EventType;
import events.EventKeys;
import imageloader.ImageLoader;
import listener.CombinedPlayerListener;
import listener.FreePlayListener;
import listener.LoginListener;
import listener.MusicOpListener;
import listener.SimpleNotifyListener;
import listener.SongListListener;
import listener.StatsListener;
import app.message.MessageBus;
import app.message.MessageType;
import navigation.FragmentNavigator;
import observer.PlayControlObserver;
import mibevel.EmptyPlayerCallback;
import app.lifecycle.PlayingStateHolder;
import stats.StatsReporter;
import app.pending.UpgradeManager;
import app.xpm.XpmManager;
import core.XpmEvent;
import api.XpmListener;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.ActivityCleaner;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StartupUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ActivityInstance;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import cn.zenrevik.kwmusiccar.util.BindUtils;
import cn.zenrevik.kwmusiccar.util.CarEntranceHelper;
import cn.zenrevik.kwmusiccar.util.FixTransactionLargeHelper;
import cn.zenrevik.kwmusiccar.util.KickOutLoginTipMgr;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.MusicOpListenerAdapter;
import cn.zenrevik.kwmusiccar.util.MusicQualityUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.ad.AudioAdUtils;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.PlayVisibilityView;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import com.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance adds itself to ActivityInstance in onCreate and removes itself in onDestroy, so
 * several instances can coexist; process-wide cleanup in onDestroy runs only when the last one
 * goes away.
 */
public class MainActivity extends BaseActivity {

    /**
     * Static, so it outlives single instances: it is false until the first onCreate finishes and
     * then gates the one-time startup block there for every later instance; volatile makes the
     * write visible to other threads that read it.
     */
    private volatile static boolean isCreated = false;

    /**
     * Created by initViews only in portrait mode and null otherwise, which is why every method
     * that touches it checks for null first; onDestroy releases it and sets it back to null.
     */
    private PlayVisibilityView miniPlayer;
    /**
     * Most recent delayed task that hides the message strip after a paid audiobook chapter starts;
     * kept so onDestroy can cancel it, and each new show replaces the reference.
     */
    private HideAdViewTask hideAdViewTask;
    /**
     * Message strip looked up in initViews; callers show it only when it is GONE and a delayed
     * task hides it again after 5000 ms.
     */
    private LinearLayout adContainer;
    /**
     * Text inside the strip; the caller sets the message before making the strip visible.
     */
    private TextView toastText;
    /**
     * Cover image inside the strip; hidden for the SVIP chapter case and for non-VIP paid songs.
     */
    private ImageView adCoverView;
    /**
     * The single dialog this activity tracks: every place that shows a tracked dialog dismisses
     * the previous one first, so at most one of them is open at a time.
     */
    private Dialog dialog;
    /**
     * Count of distinct songs that raised the radio VIP dialog, keyed by radio list id; it is
     * cleared whenever the radio id changes, so it holds at most the current list's entry.
     */
    private final Map<Integer, Integer> vipDialogCounts = new HashMap<>();
    /**
     * Running counter written into vipDialogCounts; reset to 0 on a new radio list and raised only
     * when the erroring song differs from lastMusic.
     */
    private int vipDialogCount = 0;
    /**
     * Radio list the counters belong to; starts at 0, so the first radio error always resets the
     * counters.
     */
    private int radioListId;
    /**
     * Last song that raised the counter, so repeated errors for the same song do not raise it
     * again.
     */
    private Music lastMusic;
    /**
     * Callback handed to AdFetcher by fetchPendantAd; onDestroy clears the field.
     */
    private PendantAdListener pendantAdListener;
    /**
     * Listener installed on XpmManager in onCreate; onDestroy clears the field.
     */
    private LogErrorCallback logErrorCallback;
    /**
     * Delayed bind check posted in the first onCreate; onDestroy cancels it, which is a no-op for
     * instances that never created one.
     */
    private ShowBindDialogTask showBindDialogTask;
    /**
     * Intent waiting for onResume; set from the launch intent in onCreate and replaced in
     * onNewIntent, set to null after a car-play intent is handled, and its data Uri is cleared by
     * handleIntentData so the same Uri is not played twice.
     */
    private Intent pendingIntent = null;
    /**
     * Makes fetchPendantAd fetch only once per instance even though onCreate and every onResume
     * call it.
     */
    private boolean shouldRegisterPendant = true;
    /**
     * Ensures ShowBindDialogTask does its work at most once per instance.
     */
    private boolean hasShowBindDialog = false;
    /**
     * Navigation host found in initNavHost; stays null if the layout has no host fragment, in
     * which case handleBackKey leaves the back key to the default handling.
     */
    public KwNavHostFragment navHostFragment;

    /**
     * Subscribed under EventType.MUSIC; each saved playlist triggers a full scan of local music.
     */
    private EmptyMusicListener playControlListener = new EmptyMusicListener() {
        @Override
        public void onPlaylistSaved() {
            LocalMusicScanner.getInstance().fullScan();
        }
    };

    /**
     * Subscribed under EventType.PLAY_DELEGATE; maps each player error code to a toast, a dialog,
     * a login prompt or a VIP or payment page, and codes without a case are ignored.
     */
    private final EmptyPlayDelegateListener playerErrorListener = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicQueued(Music music) {
            super.onMusicQueued(music);
        }

        @Override
        public void onProgressChanged(int arg0, int arg1) {

        }

        // The top activity is fetched once up front because the login cases show their UI on
        // whichever activity is on top, not on this one; it can be null, so those cases check it
        // first.
        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            switch (error) {
                case NO_NETWORK:
                case CHARGE_TIMEOUT:
                    ToastUtils.postToastForced("网络异常，请稍后再试");
                    break;
                // A success code arrives here too; it shows the paid-song strip through
                // showPlaySuccessToast.
                case SUCCESS:
                    showPlaySuccessToast();
                    break;
                // Trial points used up: stop point play if it is running, switch back to the
                // default quality and resume playback so the song carries on at the lower quality,
                // then explain the switch in a toast.
                case NO_POINT: {
                    if (ServiceHub.getPointPlayManager().isPointPlaying()) {
                        ServiceHub.getPointPlayManager().stopPointPlay();
                    }
                    MusicQuality quality = MusicQualityUtils.getDefaultQuality();
                    ServiceHub.getQualityManager().setQuality(quality.ordinal());
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.MAIN_ACT_NO_POINT);
                    ToastUtils.postToastForced("试听点数已经用完，已为您切换回流畅音质播放");
                }
                break;
                case NO_SPACE:
                    ToastUtils.postToastForced(getString(R.string.no_space_tip));
                    break;
                case NETWORK_ERROR:
                    ToastUtils.postToastForced("网络连接失败，请检查网络或wifi设置");
                    break;
                // Start timeout: the message depends on whether any network is available, so a
                // missing connection and a slow server are told apart.
                case NETWORK_ERROR_OOT_START:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.postToastForced("网络异常，请稍后重试");
                    } else {
                        ToastUtils.postToastForced("播放超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    // Buffer timeout: when the player status ordinal is 1 and the current song
                    // counts as a large file, a please-wait message replaces the generic
                    // buffer-timeout message.
                    if (PlayerStateManager.getInstance().getPlayerState().getStatus().ordinal() == 1
                            && MusicListUtils.isLargeFile(ServiceHub.getPlayerEvents().getCurrentMusic())) {
                        ToastUtils.postToastForced("歌曲文件较大，请耐心等待");
                    } else {
                        ToastUtils.postToastForced("播放缓存超时");
                    }
                    break;
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtils.postToastForced("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtils.postToastForced("下载网络错误，请稍后重试");
                    break;
                case FILENOTEXIST:
                    ToastUtils.postToastForced("本地文件不存在");
                    break;
                case DECODE_FAILE:
                    ToastUtils.postToastForced("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_DECODER:
                    ToastUtils.postToastForced("播放器错误，无法解码，请稍后重试");
                    break;
                case NO_HTTP_URL:
                    ToastUtils.postToastForced("获取文件url为空，请稍后重试");
                    break;
                case NO_SDCARD:
                    ToastUtils.postToastForced("资源无法缓冲至本地，请检查sd卡");
                    break;
                case LIMIT_SPACE_DOWNERR: {
                    // The download-folder limit in MB is read from the isLimitDownload setting
                    // (default 0) and put into the text; for example a stored 500 shows a 500M
                    // limit.
                    int isLimitDownload = AppSettings.getInstance().getInt("isLimitDownload", 0);
                    ToastUtils.postToastForced("您的内存卡下载目录限制为" + isLimitDownload + "M，请清理下载目录后再试");
                }
                break;
                case IO_ERROR:
                    ToastUtils.postToastForced("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case OTHERDOWNERR:
                    ToastUtils.postToastForced("未知下载错误");
                    break;
                case UNKNOWN:
                    ToastUtils.postToastForced("未知错误，请稍后重试");
                    break;
                case ONLYWIFI:
                    ToastUtils.postToastForced("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case DOWNWHENPLAY:
                    ToastUtils.postToastForced("没有网络，且没有播放缓存");
                    break;
                case NOCOPYRIGHT:
                case NO_COPYRIGHT_LOCATION:
                    ToastUtils.postToastForced(getString(R.string.nocopyright));
                    break;
                // Marks the current song as charged with type 1, then splits on list type: radio
                // lists get a dialog whose wording changes after a cap, every other list opens the
                // VIP page with a tag chosen from the song.
                case NEED_VIP: {
                    Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
                    KwCarPlay.setChargeMusic(music, 1);
                    if (ServiceHub.getPlayerEvents().getCurrentMusicList().getType() == ListType.LIST_RADIO) {
                        int radioId = (int) ServiceHub.getPlayerEvents().getCurrentMusicList().getId();
                        // A different radio list starts counting from zero and drops the old
                        // list's entry.
                        if (radioId != MainActivity.this.radioListId) {
                            MainActivity.this.radioListId = radioId;
                            MainActivity.this.vipDialogCount = 0;
                            MainActivity.this.vipDialogCounts.clear();
                        }
                        // First error on this radio list stores 0, so the lookup below never
                        // returns null.
                        if (vipDialogCounts.get(radioId) == null) {
                            vipDialogCounts.put(radioId, 0);
                        }
                        Integer count = vipDialogCounts.get(radioId);
                        // Count is read before it is raised: songs A to E in turn see counts 0 to
                        // 4, each gets the download-tips dialog and raises the count to 1..5; the
                        // next new song reads 5, fails this check and gets the quality-tips dialog
                        // instead.
                        if (count != null && count >= 0 && count < 5) {
                            // Repeated errors for the same song show the dialog again without
                            // raising the count.
                            if (!music.equals(lastMusic)) {
                                MainActivity.this.lastMusic = music;
                                MainActivity.this.vipDialogCount++;
                                vipDialogCounts.put(radioId, MainActivity.this.vipDialogCount);
                            }
                            // Previous tracked dialog is closed before the field is overwritten,
                            // so it cannot stay open without a reference.
                            DialogUtils.dismissSafely(dialog);
                            dialog = DialogUtils.showAlertDialogTwo(MainActivity.this,
                                    MainActivity.this.getString(R.string.dialog_title),
                                    MainActivity.this.getString(R.string.dialog_vip_open_down_music_tips),
                                    "立即开通", "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // The live instance is looked up at click time
                                                // because getActiveInstance returns null once the
                                                // activity is finishing or destroyed; a null result
                                                // is only logged.
                                                MainActivity mainActivity = getActiveInstance();
                                                if (null != mainActivity) {
                                                    mainActivity.openVipPageByTag("vipcontent_vipsong_download", false);
                                                } else {
                                                    KwLog.logError("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Cap reached: this dialog offers opening VIP or leaving the radio;
                            // only the positive button acts here, the other one just dismisses.
                            DialogUtils.dismissSafely(dialog);
                            dialog = DialogUtils.showAlertDialogTwo(MainActivity.this,
                                    MainActivity.this.getString(R.string.dialog_title),
                                    MainActivity.this.getString(R.string.dialog_vip_radio_quality_tips),
                                    "立即开通", "退出此听吧", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                MainActivity mainActivity = getActiveInstance();
                                                if (null != mainActivity) {
                                                    mainActivity.openVipPageByTag("vipcontent_vipsong_play", false);
                                                } else {
                                                    KwLog.logError("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Tag choice: vinyl type 1 uses the vinyl-section tag; otherwise songs
                        // with an audition use the play tag and songs without one the no-audition
                        // tag.
                        String tag;
                        if (music.getVinylType() == 1) {
                            tag = "vipcontent_vinylsection_play";
                        } else {
                            if (music.isAuditionAvailable()) {
                                tag = "vipcontent_vipsong_play";
                            } else {
                                tag = "vipcontent_vipsong_noaudition";
                            }
                        }
                        openVipPageByTag(tag, false);
                    }
                }
                break;
                // Top-quality tone requires the super VIP page, opened directly with its tag and
                // whatever getActiveInstance returns.
                case NEED_SUPER_VIP:
                    JumpUtils.jumpToWebForVip(getActiveInstance(), "tonequality_ZP_use", false);
                    break;
                // Audiobook charging for the current song is left entirely to JumpUtils.
                case NEED_TS_VIP: {
                    Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
                    JumpUtils.checkBookChargeForMusic(music);
                }
                break;
                case NEED_ALBUM: {
                    // Album purchase records charge music type 3 with charge type 2 before the
                    // album payment check; single-song purchase below records 2 and 3 instead.
                    KwCarPlay.setChargeMusic(ServiceHub.getPlayerEvents().getCurrentMusic(), 3);
                    KwCarPlay.setChargeType(2);
                    JumpUtils.checkAlbumPayForPlaying(true);
                }
                break;
                case NEED_SING_SONG: {
                    KwCarPlay.setChargeMusic(ServiceHub.getPlayerEvents().getCurrentMusic(), 2);
                    KwCarPlay.setChargeType(3);
                    ToastUtils.postToastForced(getString(R.string.tips_need_buy_song));
                }
                break;
                case VINYL_NEED_LOGIN:
                    // The tracked dialog is closed, then the login prompt is shown on the top
                    // activity and is not stored in the dialog field.
                    DialogUtils.dismissSafely(dialog);
                    if (activity != null) {
                        DialogUtils.showLoginPrompt(activity, getResources().getString(R.string.login_tip_dialog));
                    }
                    break;
                case NEED_LOGIN: {
                    if (activity != null) {
                        // Shows the login UI on the top activity with mode 2 and no callback.
                        StrongLoginUtil.postShowLoginUI(activity, 2, null);
                    }
                }
                break;
                case PLAYER_ERROR: {
                    ToastUtils.postToastForced(getString(R.string.tips_player_error));
                }
                break;
                case PLAYER_NOT_CONNECTED: {
                    ToastUtils.postToastForced(getString(R.string.tips_player_not_connected));
                }
                break;
            }

        }

        @Override
        public void onShuffleChanged(boolean arg0) {

        }
    };

    /**
     * The app's exit (KwApp.exitApp) finishes this activity.
     */
    private final CombinedPlayerListener finishListener = new EmptyPlayerListener() {
        @Override
        public void onExit() {
            finish();
        }
    };

    /**
     * Subscribed under EventType.SEARCH; forwards every stats update unchanged to StatsReporter.
     */
    private final StatsListener playStateListener = new StatsListener() {
        @Override
        public void onStatsUpdated(int stateType, boolean isPlay, long playDuration, long freePlayDuration, int currentQuota) {
            StatsReporter.INSTANCE.reportStats(stateType, isPlay, playDuration, freePlayDuration, currentQuota);
        }
    };

    /**
     * Subscribed under EventType.MUSIC_OP; maps download operation result codes to feedback, and
     * any code without a case is ignored.
     */
    private MusicOpListener downloadListener = new MusicOpListenerAdapter() {
        @Override
        public void onMusicOperation(Music music, int operationId, String tips) {
            switch (operationId) {
                // Code 0 means the download started; the toast is the song name followed by a
                // started message.
                case 0: {
                    String string = KwApp.getInstance().getString(R.string.start_downloading);
                    ToastUtils.postToastForced(music.name + " " + string);
                }
                break;
                // Codes -11, -4 and 105 show the tips text that came with the event as it is.
                case -11:
                case -4:
                case 105: {
                    ToastUtils.postToastForced(tips);
                }
                break;
                case -1: {
                    ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.downloading_task_exits));
                }
                break;
                case -2: {
                    ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.music_exits));
                }
                break;
                // Code -5 means the song needs VIP to download, so the VIP page opens with the
                // download tag.
                case -5: {
                    openVipPageByTag("vipcontent_vipsong_download", false);
                }
                break;
                // Code -9 shows a one-button notice that is not stored in the dialog field, so
                // other dialogs do not dismiss it.
                case -9: {
                    String title = KwApp.getInstance().getString(R.string.dialog_title);
                    String content = KwApp.getInstance().getString(R.string.dialog_vip_not_enough);
                    String btn1 = KwApp.getInstance().getString(R.string.i_know);
                    DialogUtils.showAlertDialog(MainActivity.this,
                            title,
                            content, btn1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
                // Code 104 asks for login through the shell's login helper, only when a live
                // instance exists.
                case 104: {
                    MainActivity mainActivity = getActiveInstance();
                    if (null != mainActivity) {
                        ServiceLocator.shell.getLoginHelper().showLogin(mainActivity);
                    }
                }
                break;
                case -6: {
                    String string = KwApp.getInstance().getString(R.string.yousheng_download_tips);
                    ToastUtils.postToastForced(string);
                }
                break;
                // Code 110 opens the super VIP page with the top-quality tag, like NEED_SUPER_VIP.
                case 110: {
                    JumpUtils.jumpToWebForVip(getActiveInstance(), "tonequality_ZP_use", false);
                }
                break;
            }
        }
    };

    /**
     * Subscribed under EventKeys.LOGIN; both callbacks are empty, so login changes cause no action
     * in this activity.
     */
    private LoginListener playerStatusListener = new LoginListener() {
        @Override
        public void onLoginStateChanged(boolean isLogin) {

        }

        @Override
        public void onLogout() {
        }

    };

    /**
     * Subscribed under EventType.SONG_LIST; loaded bind info is passed to BindUtils for a virtual
     * bind, while a refresh is only logged.
     */
    private SongListListener bindListener = new SongListListener() {

        @Override
        public void onListLoaded(VipBindInfo songList) {
            KwLog.logInfo("KwMainActivity", "bind step : bind success to show dialog");
            BindUtils.INSTANCE.bindVirtual(songList);
        }

        @Override
        public void onListRefresh() {
            KwLog.logInfo("KwMainActivity", "bind step : bind fail");
        }
    };

    /**
     * Audiobook play observer handed to MessageBus under MessageType.quaternaryType in onCreate
     * and again in onDestroy; it reacts to chapter play failures and to real playback starts.
     */
    private final PlayControlObserver playFailedListener = new EmptyPlayerCallback() {
        @Override
        public void onPlayFailed(@Nullable ErrorCode errorCode, long arg1, long arg2) {
            // Needs TingShuPlayHelper to have a current chapter, since its fields are read
            // straight away for the log line.
            ChapterBean chapter = TingShuPlayHelper.getInstance().getCurrentChapter();
            String code = String.valueOf(errorCode);
            String chapterInfo = chapter.toString();
            boolean canplay = chapter.canplay;
            boolean candownload = chapter.candownload;
            KwLog.logError("kuwlog",
                    "IPlayControlObserver_PlayFailed:" + code + ",chapterBean:" + chapterInfo
                            + ",canplaytrue,candowbloadtruemPayType" + chapter.mPayType);
            // Not logged in: the login dialog is shown on the top activity and the method stops,
            // so the charge request below only runs for logged-in users.
            if (errorCode == ErrorCode.USER_NOT_LOGIN) {
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity != null) {
                    DialogUtils.showLoginDialog(activity);
                }
                return;
            }
            // Pay type 0: asks the server for the book's charge info; a VIP book with SVIP support
            // opens the audiobook pay page, any other book shows a must-buy toast, and a null info
            // shows nothing.
            if (chapter.mPayType == 0) {
                BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
                BookChargeRequest request = new BookChargeRequest();
                request.setBookId(book.mBookId);
                ChangTingApi.requestBookCharge(request, new ResponseCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ApiError error, BookChargeInfo info) {
                        if (info != null) {
                            if (info.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                                JumpUtils.openAudioBookPay(getActiveInstance(), true);
                            } else {
                                ToastUtils.postToastForced(MainActivity.this.getResources().getString(R.string.tips_need_buy_book));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayFailedV2(ErrorCode errorCode, boolean isSilent, long arg1, long arg2) {
            ChapterBean chapter = TingShuPlayHelper.getInstance().getCurrentChapter();
            String code = String.valueOf(errorCode);
            String chapterInfo = chapter.toString();
            boolean canplay = chapter.canplay;
            boolean candownload = chapter.candownload;
            KwLog.logError("kuwlog",
                    "IPlayControlObserver_PlayFailedV2:" + code + ",chapterBean:" + chapterInfo
                            + ",canplaytrue,candowbloadtruemPayType" + chapter.mPayType);
            if (errorCode == ErrorCode.USER_NOT_LOGIN) {
                return;
            }
            if (chapter.mPayType != 0) {
                if (isSilent) {
                    return;
                }
                switch (errorCode) {
                    case NETWORK_ERROR_OOT_START:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.postToastForced("网络异常，请稍后重试");
                        } else {
                            ToastUtils.postToastForced("播放超时");
                        }
                        break;
                    case NETWORK_ERROR_OOT_BUFFER:
                        ToastUtils.postToastForced("播放缓存超时");
                        break;
                    case NETWORK_ERROR_ANTISTEALING:
                        ToastUtils.postToastForced("服务器忙,资源连接失败，请稍后重试");
                        break;
                    case NETWORK_ERROR_DOWNERR:
                        ToastUtils.postToastForced("下载网络错误，请稍后重试");
                        break;
                    case FILENOTEXIST:
                        ToastUtils.postToastForced("本地文件不存在");
                        break;
                    case DECODE_FAILE:
                        ToastUtils.postToastForced("播放器错误，解码错误，请稍后重试");
                        break;
                    case NO_DECODER:
                        ToastUtils.postToastForced("播放器错误，无法解码，请稍后重试");
                        break;
                    case NO_HTTP_URL:
                        ToastUtils.postToastForced("获取文件url为空，请稍后重试");
                        break;
                    case NO_SDCARD:
                        ToastUtils.postToastForced("资源无法缓冲至本地，请检查sd卡");
                        break;
                    case NO_SPACE:
                        ToastUtils.postToastForced(MainActivity.this.getString(R.string.no_space_tip));
                        break;
                    case IO_ERROR:
                        ToastUtils.postToastForced("资源无法缓冲至本地，请检查本地读写权限设置");
                        break;
                    case OTHERDOWNERR:
                        ToastUtils.postToastForced("未知下载错误");
                        break;
                    case NO_NETWORK:
                        ToastUtils.postToastForced("网络异常，请稍后再试");
                        break;
                    case UNKNOWN:
                        ToastUtils.postToastForced("未知错误，请稍后重试");
                        break;
                    case ONLYWIFI:
                        ToastUtils.postToastForced("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                        break;
                    case DOWNWHENPLAY:
                        ToastUtils.postToastForced("没有网络，且没有播放缓存");
                        break;
                    case NOCOPYRIGHT:
                        ToastUtils.postToastForced(MainActivity.this.getString(R.string.nocopyright));
                        break;
                    case PLAYER_ERROR:
                        ToastUtils.postToastForced(MainActivity.this.getString(R.string.tips_player_error));
                        break;
                    case PLAYER_NOT_CONNECTED:
                        ToastUtils.postToastForced(MainActivity.this.getString(R.string.tips_player_not_connected));
                        break;
                    // Codes without their own message show the enum constant's name as the toast.
                    default:
                        ToastUtils.postToastForced(errorCode.name());
                        break;
                }
            }
        }

        @Override
        public void onRealPlay() {
            super.onRealPlay();
            ChapterBean chapter = TingShuPlayHelper.getInstance().getCurrentChapter();
            String chapterInfo = chapter.toString();
            boolean canplay = chapter.canplay;
            boolean candownload = chapter.candownload;
            KwLog.logError("kuwlog",
                    "IPlayControlObserver_RealPlay:,chapterBean:" + chapterInfo + ",canplaytrue,candowbloadtruemPayType"
                            + chapter.mPayType);
            int payType = chapter.mPayType;
            // Pay type 2 leaves the ad cover as it is, while the VIP branch below hides it.
            if (payType == 2) {
                if (adContainer.getVisibility() == View.GONE) {
                    toastText.setText(getResources().getString(R.string.play_book_success_bypay));
                    adContainer.setVisibility(View.VISIBLE);
                    hideAdViewTask = new HideAdViewTask();
                    EventBus.getInstance().postDelayed(5000, hideAdViewTask);
                }
            } else if (payType == 3 && UserInfoHelper.isVip() && adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
                adCoverView.setVisibility(View.GONE);
                toastText.setText(getResources().getString(R.string.play_book_success_bysvip));
                hideAdViewTask = new HideAdViewTask();
                EventBus.getInstance().postDelayed(5000, hideAdViewTask);
            }
        }
    };


    private void initPlaceholder() {
    }

    /**
     * Returns the first MainActivity registered in ActivityInstance, or null with a log line when
     * none is registered or that one is finishing or destroyed; listeners and dialog clicks use it
     * so they never open pages from a dead activity.
     */
    public static MainActivity getActiveInstance() {
        MainActivity mainActivity = ActivityInstance.INSTANCE.getFirstActivity(MainActivity.class);
        if (mainActivity == null) {
            KwLog.logError("KwMainActivity", "mainActivity holder is null");
            return null;
        } else {
            if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                KwLog.logError("KwMainActivity", StringUtils.format("mainActivity is %s,%s", mainActivity.isFinishing(), mainActivity.isDestroyed()));
                return null;
            }
            return mainActivity;
        }
    }

    /**
     * Order matters: the instance registers itself, the shell applies the window theme and the
     * large-transaction and advertisement pre-create hooks run before super.onCreate, the
     * post-create hook right after; layout, fullscreen and screen info follow, then the one-time
     * block, the subscriptions and the service starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tracker.trace(this);
        KwLog.logInfo("KwMainActivity", "onCreate-MainActivity:" + hashCode() + " isCreated:" + isCreated);
        // Registered before anything else so getActiveInstance can already find this instance
        // during the rest of startup.
        ActivityInstance.INSTANCE.addActivity(this);
        final AppShell services = ServiceLocator.shell;
        services.applyWindowTheme(this);
        // Runs before super.onCreate so it sees the saved state before the framework restores from
        // it.
        FixTransactionLargeHelper.INSTANCE.onPreCreated(this, savedInstanceState);
        services.getAdvertisementHelper().onPreCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        services.getAdvertisementHelper().onPostCreate(this, savedInstanceState);
        KwCarPlay.setMainActivityState(1);
        this.initLayout();
        // Fullscreen is applied through ScreenUtils.runSafely; applyFullscreenMode reads the
        // setting and sets or clears FLAG_FULLSCREEN.
        ScreenUtils.runSafely(this::applyFullscreenMode);
        // Keeps the soft keyboard hidden and stops the layout from resizing or panning for it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The launch intent is only stored here; onResume consumes it, as it does for intents from
        // onNewIntent.
        pendingIntent = this.getIntent();
        DeviceUtils.initScreenInfo(this);
        ScreenInfos.init(this);
        KwLog.logInfo("KwMainActivity", "onCreate-mIntent:" + pendingIntent);
        // One-time block for the first instance in the process; later instances skip it because
        // isCreated is set below.
        if (!isCreated) {
            LocalMusicScanner.getInstance().autoScan();

            // Auto-play is turned on only when the launch did not come from the car-play entry.
            if (!KwCarPlay.isFromCarPlay(pendingIntent)) {
                KwLog.logWarn("KwMainActivity", "from MAIN");
                PlayerStateManager.getInstance().setAutoPlay(true);
            }
            //1分钟后判断是否需要弹出绑定弹窗
            showBindDialogTask = new ShowBindDialogTask();
            EventBus.getInstance().cancel(showBindDialogTask);
            EventBus.getInstance().postDelayed(60000, showBindDialogTask);
            // The remaining startup init runs only after the privacy policy has been agreed to.
            if (AppPrivacyPolicy.isInitPrivacyAgreed()) {
                StartupUtils.init();
            }
        }
        // Everything from here runs for every instance; each EventBus subscription has a matching
        // unsubscribe in onDestroy.
        LocalMusicScanner.getInstance().registerReceivers(this);
        EventBus.getInstance().subscribe(EventType.SONG_LIST, bindListener);
        EventBus.getInstance().subscribe(EventType.PLAY_DELEGATE, playerErrorListener);
        EventBus.getInstance().subscribe(EventType.MUSIC_OP, downloadListener);
        EventBus.getInstance().subscribe(EventKeys.LOGIN, playerStatusListener);
        EventBus.getInstance().subscribe(EventType.MUSIC, playControlListener);
        EventBus.getInstance().subscribe(EventType.STATS, freePlayListener);
        EventBus.getInstance().subscribe(EventType.PLAYER, finishListener);
        EventBus.getInstance().subscribe(EventType.SEARCH, playStateListener);
        // Hands the audiobook observer to MessageBus; onDestroy passes the same object under the
        // same type.
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, playFailedListener);
        // Set only after the one-time block so that block runs for the first instance alone.
        isCreated = true;
        XpmManager.INSTANCE.setSwitch(15);
        // The listener is stored in logErrorCallback as well as handed over; every XPM event then
        // reaches CrashLogger.
        XpmManager.INSTANCE.setListener(this.logErrorCallback = new LogErrorCallback());
        services.getPlayerController().start();
        // Schedules an upgrade check and also runs one right away.
        UpgradeManager.getInstance().scheduleCheck();
        UpgradeManager.getInstance().checkUpgrade();
        TorroLiaTipPresenter.instance.init();
        // First pendant ad fetch; calls from later onResume passes return early because
        // shouldRegisterPendant is then false.
        this.fetchPendantAd();
        services.getAdvertisementHelper().onLateInit(this, savedInstanceState);
        services.getCacheManager().init(this.getApplicationContext());
        services.getNotificationHelper().init(this.getApplicationContext());
        this.initPlaceholder();
        // Kick-out tips are attached here and detached in onDestroy, while weak-network tips are
        // detached only when the last MainActivity is destroyed.
        KickOutLoginTipMgr.INSTANCE.attach(this);
        WeakNetTipsUtils.attach(this);
        PlayingStateHolder.INSTANCE.reset();
        AudioAdUtils.INSTANCE.init();
    }

    /**
     * Subscribed under EventType.STATS; only keyword-mode changes act: when ZenraTroManager has
     * info with a non-empty URL for the keyword, the car VIP web page opens at that URL.
     */
    private FreePlayListener freePlayListener = new FreePlayListener() {

        @Override
        public void onFreePlayCloseTips(String s) {

        }

        @Override
        public void onFreePlayMusic(Music music) {

        }

        @Override
        public void onKeyWordModeChanged(@Nullable String s) {
            ZenraTroInfo zenraTroInfo = ZenraTroManager.getZenraTroInfo(s);
            if (zenraTroInfo != null && !TextUtils.isEmpty(zenraTroInfo.getUrl())) {
                JumpUtils.jumpToCarVipWeb(MainActivity.this, zenraTroInfo.getUrl(), "xianmian_useup", false);
            }
        }
    };

    /**
     * This and the following window and configuration callbacks call super first, then forward the
     * same arguments to the shell's advertisement helper.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ServiceLocator.shell.getAdvertisementHelper().onConfigChanged(this, newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceLocator.shell.getAdvertisementHelper().onAttached(this);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        ServiceLocator.shell.getAdvertisementHelper().onWindowAttributesChanged(this, params);
    }

    /**
     * Runs one minute after the first onCreate: if a bind is needed it closes the tracked dialog,
     * then binds right away when the login is valid, otherwise shows a combined login-and-bind
     * dialog.
     */
    private class ShowBindDialogTask extends EventBus.TaskCallback {

        @Override
        public void call() {
            if (hasShowBindDialog) {
                KwLog.logError("KwMainActivity", "hasShowBindDialog:" + hasShowBindDialog);
                return;
            }
            // Flag is set before the checks, so a second run does nothing even when the first one
            // found no bind was needed.
            hasShowBindDialog = true;
            // 1分钟后未绑定去绑定
            if (LoginBinder.isBindNeeded()) {
                DialogUtils.dismissSafely(dialog);
                if (UserInfoHelper.isLoginValid()) {
                    //具备绑定条件，尝试绑定
                    KwLog.logInfo("KwMainActivity", "bind step : to bind from main");
                    LoginBinder.startBind();
                } else {
                    DialogUtils.showLoginAndBindDialog(0);
                }
            }
        }
    }

    /**
     * Forwarded to ActivityResultDispatcher after super so handlers registered there get the
     * result; onDestroy unregisters this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityResultDispatcher.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Undoes onCreate: local-music receivers, every EventBus subscription, the MessageBus
     * observer, dispatcher registration, mini player, callbacks and delayed tasks; process-wide
     * resources are released only when no MainActivity remains.
     */
    @Override
    protected void onDestroy() {
        KwLog.logInfo("KwMainActivity", "onDestroy-MainActivity:" + hashCode());
        LocalMusicScanner.getInstance().unregisterReceivers(this);
        EventBus.getInstance().unsubscribe(EventType.STATS, freePlayListener);
        EventBus.getInstance().unsubscribe(EventType.PLAY_DELEGATE, playerErrorListener);
        EventBus.getInstance().unsubscribe(EventKeys.LOGIN, playerStatusListener);
        EventBus.getInstance().unsubscribe(EventType.MUSIC, playControlListener);
        EventBus.getInstance().unsubscribe(EventType.MUSIC_OP, downloadListener);
        EventBus.getInstance().unsubscribe(EventType.PLAYER, finishListener);
        EventBus.getInstance().unsubscribe(EventType.SEARCH, playStateListener);
        EventBus.getInstance().unsubscribe(EventType.SONG_LIST, bindListener);
        MessageBus.getInstance().postMessage(MessageType.quaternaryType, playFailedListener);
        ActivityResultDispatcher.unregister(this);
        if (miniPlayer != null) {
            miniPlayer.release();
            miniPlayer = null;
        }
        pendantAdListener = null;
        logErrorCallback = null;
        // Pending hide and bind tasks are cancelled so they do not run against the views or state
        // of a destroyed activity.
        EventBus.getInstance().cancel(hideAdViewTask);
        EventBus.getInstance().cancel(showBindDialogTask);
        ActivityCleaner.release(this);
        UpgradeManager.getInstance().dismissDialog();
        TorroLiaTipPresenter.instance.destroy();
        KickOutLoginTipMgr.INSTANCE.detach(this);
        // Removal happens before the isAllDestroyed check so this instance no longer counts as
        // alive there.
        ActivityInstance.INSTANCE.removeActivity(this);
        if (ActivityInstance.INSTANCE.isAllDestroyed(MainActivity.class)) {
            KwLog.logInfo("KwMainActivity", "onDestroy-isMainActivityAllDestroy-MainActivity:" + hashCode());
            ImageLoader.stop(this);
            ImageLoader.clear(this);
            // State 0 matches the 1 set in onCreate, marking that no main activity exists for car
            // play.
            KwCarPlay.setMainActivityState(0);
            FragmentNavigator.release();
            WeakNetTipsUtils.detach();
        }
        super.onDestroy();
    }

    /**
     * Posts a one-off task that moves the whole task to the background after delay ms; the delay
     * is cast to int for EventBus.
     */
    private void moveToBackDelayed(long delay) {
        EventBus.getInstance().postDelayed((int) delay, new EventBus.TaskCallback() {
            @Override
            public void call() {
                moveTaskToBack(true);
            }
        });
    }

    /**
     * Subscribes a one-shot callback on EventKeys.NOTIFY that calls onNotify on its listener;
     * onResume calls this on every resume.
     */
    private void runOnResumeTask() {
        EventBus.getInstance().subscribeOnce(EventKeys.NOTIFY, new EventBus.EventCallback<SimpleNotifyListener>() {
            @Override
            public void call() {
                ob.onNotify();
            }
        });
    }

    /**
     * Only replaces pendingIntent and informs the advertisement helper; the onResume that follows
     * handles the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        KwLog.logInfo("KwMainActivity", "onNewIntent-MainActivity:" + hashCode());
        super.onNewIntent(intent);
        pendingIntent = intent;
        ServiceLocator.shell.getAdvertisementHelper().onNewIntent(this, intent);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        ServiceLocator.shell.getAdvertisementHelper().onMultiWindowChanged(this, isInMultiWindowMode, newConfig);
    }

    /**
     * Reads the fullscreen setting from ScreenUtils and applies it through setFullscreen.
     */
    private void applyFullscreenMode() {
        this.setFullscreen(ScreenUtils.isFullScreenEnabled());
    }

    /**
     * Turning fullscreen on sets FLAG_FULLSCREEN and lays the content out behind the status and
     * navigation bars with stable insets; turning it off only clears the flag and leaves the
     * system UI visibility flags as they were.
     */
    private void setFullscreen(boolean fullscreen) {
        final Window window = this.getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.setAttributes(attrs);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, which sets the showing flag back to true.
        KwApp.setMainActivityShowing(false);
        super.onPause();
        KwLog.logInfo("KwMainActivity", " onPause-MainActivity:" + hashCode());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        KwLog.logInfo("KwMainActivity", "onLowMemory-MainActivity:" + hashCode());
    }

    /**
     * Forwarded to ActivityResultDispatcher after super, the same way as permission results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Restarts MainService when it is not bound, checks that local music still exists, arms the
     * one-shot notify callback and marks the activity as showing, then works through
     * pendingIntent: ad extras first, then car-play intents, then the shell, and only when the
     * shell declines does the activity read the intent data itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KwLog.logInfo("KwMainActivity", " onResume-MainActivity:" + hashCode());
        if (!MainService.isRemoteBound()) {
            KwLog.logInfo("KwMainActivity", " isRemoteServiceConnected:" + MainService.isRemoteBound());
            MainService.startService();
        }
        LocalMusicScanner.getInstance().checkLocalMusicExist(null);
        runOnResumeTask();
        KwApp.setMainActivityShowing(true);
        KwCarPlay.onMainResume();

        handleAdIntent();
        KwLog.logError("测试退出", "handleCarPlay:");
        if (KwCarPlay.isCarPlayIntent(pendingIntent)) {
            boolean isEnterBack = KwCarPlay.isEnterBack(pendingIntent);
            KwLog.logError("测试退出", "isEnterBack:" + isEnterBack);
            // Car-play launches that ask to enter the background are moved back 3000 ms after the
            // entrance is handled.
            if (isEnterBack) {
                this.moveToBackDelayed(3000);
            }
            CarEntranceHelper.handleEntrance(pendingIntent.getExtras());
            // Cleared so the car-play entrance is not handled again on the next resume.
            pendingIntent = null;
        } else if (!ServiceLocator.shell.handleIntent(this, pendingIntent)) {
            handleIntentData(pendingIntent);
            this.fetchPendantAd();
            UpgradeManager.getInstance().onResume();
        } else {
            KwLog.logInfo("KwMainActivity", "CustomizerProxy handle intent");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        KwLog.logInfo("KwMainActivity", "[onSaveInstanceState]  MainActivity:" + hashCode());
        // Runs after super so the helper works on the bundle the framework has already filled.
        FixTransactionLargeHelper.INSTANCE.onPostSaveInstanceState(this, outState);
    }

    /**
     * web_url wins over img_url: a web URL opens AdOpenActivity, otherwise an image URL shows a
     * text dialog; only the extra that was used is removed, so a later onResume with the same
     * intent does not show it again, and img_url stays when web_url was present.
     */
    private void handleAdIntent() {
        if (pendingIntent == null) {
            return;
        }
        String webUrl = pendingIntent.getStringExtra("web_url");
        String imgUrl = pendingIntent.getStringExtra("img_url");
        if (TextUtils.isEmpty(webUrl)) {
            if (!TextUtils.isEmpty(imgUrl)) {
                DialogUtils.showTextDialog(MainActivity.this, imgUrl);
                pendingIntent.removeExtra("img_url");
            } else {
                KwLog.logInfo("KwMainActivity", " kw Ad no show dialog");
            }
        } else {
            openAdUrl(webUrl);
            pendingIntent.removeExtra("web_url");
        }
    }

    /**
     * Back goes to handleBackKey first; only when it returns false does the key fall through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.handleBackKey(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Content view must be set before initViews looks up views by id.
     */
    private void initLayout() {
        setContentView(this.getLayoutRes());
        this.initViews();
    }

    /**
     * Binds FragmentNavigator only when the layout contains the host fragment; otherwise
     * navHostFragment stays null.
     */
    private void initNavHost() {
        navHostFragment = (KwNavHostFragment) this.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (null == navHostFragment) {
            return;
        }
        FragmentNavigator.bindNavHost(navHostFragment);
    }

    /**
     * Portrait mode picks the vertical layout, landscape the default one.
     */
    public int getLayoutRes() {
        return ScreenUtils.isPortraitMode() ? R.layout.activity_main_vertical : R.layout.activity_main;
    }

    /**
     * Only initializes the audio service through JumpUtils with this activity.
     */
    public void goToHome() {
        KwLog.logInfo("KwMainActivity", "goToHome isGoHome true, jumpToHome : ");
        JumpUtils.initAudioService(this);
    }

    /**
     * Fetches the pendant ad once per instance; the result only reaches PendantAdListener, which
     * logs it.
     */
    private void fetchPendantAd() {
        if (shouldRegisterPendant) {
            AdFetcher.fetchPendantAdInfo(pendantAdListener = new PendantAdListener());
            shouldRegisterPendant = false;
        }
    }

    /**
     * Tells the shell first, then creates the mini player (portrait only) and binds the nav host,
     * then looks up the strip views; when the shell reports a safe area, its rect becomes the
     * padding of the root content view so the whole UI stays inside it.
     */
    public void initViews() {
        final AppShell services = ServiceLocator.shell;
        services.onMainActivityCreated(this);
        if (ScreenUtils.isPortraitMode()) {
            miniPlayer = services.createPlayVisibilityView(this);
        }
        this.initNavHost();
        adContainer = findViewById(R.id.ll_ad);
        toastText = findViewById(R.id.text_toast);
        adCoverView = findViewById(R.id.img_ad_cover);
        final Rect insets = services.getSafeArea();
        if (null != insets) {
            final ViewGroup contentView = findViewById(android.R.id.content);
            contentView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    /**
     * Static, so it keeps no reference to the activity; forwards each XPM event to CrashLogger.
     */
    private static class LogErrorCallback implements XpmListener {

        @Override
        public void onEvent(@NonNull XpmEvent event) {
            CrashLogger.log(event);
        }
    }

    /**
     * More than one fragment in the nav host: the last, topmost fragment must be a
     * BaseKuwoFragment and its answer is returned; exactly one: back mode 1 exits the app, 2 moves
     * the task to the background, any other value shows the exit dialog, and the key counts as
     * handled; no host or no fragments returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (navHostFragment == null) {
            return false;
        }
        List<Fragment> currentFragments = navHostFragment.getChildFragmentManager().getFragments();
        if (1 < currentFragments.size()) {
            BaseKuwoFragment fragment = (BaseKuwoFragment) currentFragments.get(currentFragments.size() - 1);
            return fragment.onFragmentKeyDown(keyCode, event);
        } else if (1 == currentFragments.size()) {
            int mode = ColumnCountHelper.getBackMode();
            //退出应用
            if (mode == 1) {
                KwLog.logInfo("KwMainActivity", " m:onKeyBack action:exitApp");
                KwApp.getInstance().exitApp();
            } else if (mode == 2) {
                moveTaskToBack(true);
            } else {
                showExitDialog();
            }
            return true;
        }
        return false;
    }

    /**
     * The fourth argument labels the positive button, as the VIP dialogs above show, so the
     * enter-background text maps to BUTTON_POSITIVE and moveTaskToBack, and the exit text to
     * BUTTON_NEGATIVE and exitApp; the old tracked dialog is closed first.
     */
    private void showExitDialog() {
        String title = getString(R.string.dialog_title);
        String message = getString(R.string.exit_message);
        String positive = getString(R.string.exit);
        String negative = getString(R.string.enter_background);
        DialogUtils.dismissSafely(dialog);
        dialog = DialogUtils.showAlertDialogTwo(this, title, message, negative, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        moveTaskToBack(true);
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE: {
                        KwLog.logInfo("KwMainActivity", " showExitDialog m:onClick action:exitApp");
                        KwApp.getInstance().exitApp();
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The intent's Uri, once: a deep link ({@code <scheme>://open?t=<target>}) opens its page,
     * any other Uri is a file opened from another app.
     */
    private void handleIntentData(Intent intent) {
        // A null intent or one without data leaves nothing to do.
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        // Data is cleared before dispatch, so a later onResume with the same intent finds no Uri
        // and plays nothing again.
        intent.setData(null);
        if ("open".equalsIgnoreCase(DeeplinkUtils.getHost(data))) {
            DeeplinkUtils.handleSchemeUri(data);
        } else {
            handleOpenedUri(data);
        }
    }

    /**
     * Handle intents that open certain Uri
     */
    public void handleOpenedUri(Uri data) {
        if (null == data) {
            return;
        }
        String path = null;
        String scheme = data.getScheme();
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = data.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // On API 24 and up the decoded Uri's file name is matched against every audio path in
            // MediaStore and the first path containing it wins; for example the name song.mp3
            // matches /storage/emulated/0/Music/song.mp3, and no match leaves the path null.
            if (Build.VERSION.SDK_INT >= 24) {
                String pathUri = Uri.decode(data.toString());
                LogHelper.info("MainPath", "uri: " + pathUri);
                path = FileUtils.getFileName(pathUri);
                LogHelper.info("MainPath", "pathfilename: " + path);
                Cursor cursor = null;
                String[] proj = new String[]{MediaStore.Audio.Media.DATA};
                String path_save = null;
                try {
                    cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        final String currentpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        if (currentpath.contains(path)) {
                            path_save = currentpath;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                path = path_save;
            } else {
                // Below API 24 the Uri itself is queried for its DATA column and the first row is
                // taken.
                Cursor cursor = getContentResolver().query(data, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor == null)
                    return;
                // An empty result returns early only on devices below API 14; on newer ones
                // moveToNext fails and the path stays null.
                if (cursor.getCount() <= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                    return;
                }
                if (cursor.moveToNext()) {
                    // data字段代表文件真实绝对路径
                    int columIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cursor.getString(columIndex);
                }
                cursor.close();
            }
            // 通过数据库拿不到路径时，通过此方法获取路径
            if (TextUtils.isEmpty(path)) {
                path = FileUtils.getProviderFilePath(this, data);
            }
        } else {
            // Any other scheme falls back to the Uri's path part.
            path = data.getPath();
        }
        LogHelper.info("KwMainActivity", "path: " + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Paths under /sdcard are rewritten to the real external storage root when it differs,
        // e.g. /sdcard/a.mp3 with root /storage/emulated/0 becomes /storage/emulated/0/a.mp3;
        // replace swaps every occurrence of /sdcard, not only the prefix.
        if (path.startsWith("/sdcard")) {
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            if (!sdPath.equalsIgnoreCase("/sdcard")) {
                path = path.replace("/sdcard", sdPath);
            }
        }
        // The resolved path is parsed back into a Uri because PlayController plays local Uris.
        Uri uri = Uri.parse(path);
        PlayController.getInstance().playLocalUri(uri);
    }

    /**
     * 如果播放的是vip的歌显示
     */
    public void showPlaySuccessToast() {
        // Only a current song that requires payment shows the strip; no song or a free song
        // returns early.
        Music PlayMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (null == PlayMusic || !PlayMusic.isPayRequired()) {
            return;
        }
        // VIP users see the SVIP message; other users see the bought-song message and the ad cover
        // is hidden.
        if (UserInfoHelper.isVip()) {
            toastText.setText(getResources().getString(R.string.play_music_success_bysvip));
        } else {
            toastText.setText(getResources().getString(R.string.play_music_success_bypay));
            adCoverView.setVisibility(View.GONE);
        }

        // Shown only when currently GONE, then hidden again 5000 ms later by a task that is not
        // kept in a field.
        if (adContainer != null && adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);

            EventBus.getInstance().postDelayed(5000, new EventBus.TaskCallback() {
                @Override
                public void call() {
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Does nothing in landscape, where no mini player exists.
     */
    public void setMiniPlayerVisible(boolean visible) {
        if (miniPlayer != null) {
            miniPlayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * hidden selects mode 0 and not hidden selects mode 4 on the mini player; a no-op without one.
     */
    public void setMiniPlayerHidden(boolean hidden) {
        if (miniPlayer != null) {
            miniPlayer.setMode(hidden ? 0 : 4);
        }
    }

    /**
     * Hides the message strip; posted with a 5000 ms delay by the audiobook start handler and
     * cancelled in onDestroy.
     */
    private class HideAdViewTask extends EventBus.TaskCallback {

        @Override
        public void call() {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL does nothing; otherwise AdOpenActivity starts in a new task with the URL and a
     * KEY_TENCENT_AD flag set to true, after which AdPopupManager.mode is set to 1.
     */
    public void openAdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, AdOpenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("KEY_TENCENT_AD", true);
        MainActivity.this.startActivity(intent);
        AdPopupManager.mode = 1;
    }

    /**
     * Resolves the live instance itself rather than using this, so listeners can call it;
     * JumpUtils receives null when no live instance exists.
     */
    public void openVipPage(int activityId, String activityTag, boolean isOpenVip) {
        JumpUtils.jumpToCarVip(getActiveInstance(), activityId, activityTag, isOpenVip);
    }


    /**
     * Static and only logs the outcome: success needs a successful result with a non-null list
     * holding at least one ad, anything else logs the error message.
     */
    private static class PendantAdListener implements ResultCallback<List<AdInfo>> {

        @Override
        public void onResult(ApiResult<List<AdInfo>> result) {
            if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                KwLog.logInfo("KwMainActivity", " fetchPendantAdInfo success");
            } else {
                KwLog.logInfo("KwMainActivity", " fetchPendantAdInfo failed error:" + result.getErrorMessage());
            }
        }
    }

    /**
     * Opens the VIP page with activity id 0 and the tag; needQuit is passed on as isOpenVip.
     */
    public void openVipPageByTag(String tag, boolean needQuit) {
        openVipPage(0, tag, needQuit);
    }

    // region mini player
    public void onPlayBarToggle(boolean show) {
        if (miniPlayer != null) {
            miniPlayer.setActive(show);
        }
        ServiceLocator.shell.getAdvertisementHelper().updatePlayBar(this, show);
    }
    // endregion
}
