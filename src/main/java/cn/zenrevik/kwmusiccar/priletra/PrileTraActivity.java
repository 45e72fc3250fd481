/*
 * Hosts a kids zone screen. It builds the zone's navigation graph in code, applies the full-screen
 * setting, and owns a play controller from onCreate until onDestroy. While the activity lives, it
 * listens on the event center's play-delegate channel and maps each playback error code to a
 * response: a toast, a quality downgrade with resumed playback, a pay notification or a login
 * prompt. onResume and onPause mark the recent-data manager as inside or outside the kids zone.
 * They also report page-in and page-out logs, and the page-out log carries the time spent on
 * screen.
 */
package cn.zenrevik.kwmusiccar.priletra;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseScreenActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.service.PlayDelegate;

import events.EventCenter;
import event.EventType;
import app.manager.ServiceHub;
import app.log.LogReporter;
import player.listener.EmptyPlayDelegateListener;
import mibevel.EmptyPlayerCallback;
import settings.AppSettings;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.fragment.NavHostFragment;

import app.priletra.PrileTraPlayController;
import cn.zenrevik.kwmusiccar.priletra.recent.RecentChapterListFragment;
import recent.RecentDataManager;

public class PrileTraActivity extends BaseScreenActivity {
    /**
     * Created in onCreate, then released and cleared in onDestroy, so a null value means the
     * activity is already torn down.
     */
    private PrileTraPlayController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priletra);
        // Must follow setContentView, because the NavHostFragment is looked up in the inflated
        // layout.
        initNavGraph();

        setFullScreen(ScreenUtils.isFullScreenEnabled());

        presenter = new PrileTraPlayController(this);

        // The listener is an inner object that holds this activity, so this registration must be
        // balanced by the unregister in onDestroy.
        EventCenter.getInstance().register(EventType.PLAY_DELEGATE,playErrorListener);


        /**
         * 竖屏模式下隐藏掉logo
         */
        if (ScreenUtils.isPortraitMode()) {
            findViewById(R.id.logo).setVisibility(View.GONE);
        }
    }

    /**
     * The zone's pages, in the NavHostFragment of the layout; its recent chapters come first, a book of them opens its detail.
     */
    private void initNavGraph() {
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.priletra_nav_host);
        // If the layout has no host fragment, no graph is set and the screen shows no page.
        if (host == null) {
            return;
        }
        NavController navController = host.getNavController();
        // The graph is assembled by hand with the graph navigator, instead of being inflated from
        // a navigation resource.
        NavGraph graph = new NavGraph(navController.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
        graph.setId(R.id.priletra_nav);
        androidx.navigation.fragment.FragmentNavigator.Destination recent = navController.getNavigatorProvider()
                .getNavigator(androidx.navigation.fragment.FragmentNavigator.class).createDestination();
        recent.setId(R.id.RecentChapterListFragment);
        recent.setClassName(RecentChapterListFragment.class.getName());
        graph.addDestination(recent);
        androidx.navigation.fragment.FragmentNavigator.Destination detail = navController.getNavigatorProvider()
                .getNavigator(androidx.navigation.fragment.FragmentNavigator.class).createDestination();
        detail.setId(R.id.PrileTraDetailFragment);
        detail.setClassName(PrileTraDetailFragment.class.getName());
        graph.addDestination(detail);
        // The action is attached to the recent destination, so navigating by this action id only
        // resolves while the recent list is current.
        recent.putAction(R.id.action_recent_to_detailFragment, new androidx.navigation.NavAction(R.id.PrileTraDetailFragment));
        // The recent chapter list is the first page shown when the graph is set.
        graph.setStartDestination(R.id.RecentChapterListFragment);
        navController.setGraph(graph);
    }

    /**
     * Toggles FLAG_FULLSCREEN on a copy of the window attributes; the change only takes effect
     * when they are written back at the end.
     */
    private void setFullScreen(boolean fullScreen) {
        Window window = getWindow();
        WindowManager.LayoutParams attrParams = window.getAttributes();
        if (fullScreen) {
            attrParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Also lets content lay out behind the status and navigation bars with stable insets;
            // the non-full-screen branch does not reset these visibility flags.
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        } else {
            // Clears only the full-screen bit and keeps every other window flag as it was.
            attrParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(attrParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            presenter.release();
            presenter=null;
        }

        // Pairs with the registration in onCreate.
        EventCenter.getInstance().unregister(EventType.PLAY_DELEGATE,playErrorListener);
    }

    /**
     * Only onPlayError is overridden, and error codes not named in the switch produce no reaction.
     */
    private EmptyPlayDelegateListener playErrorListener = new EmptyPlayDelegateListener() {
        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            switch (error) {
                case NO_POINT:
                    // Drops to the fluent quality by its enum position, then resumes playback
                    // before telling the user.
                    ServiceHub.getQualityManager().setQuality(MusicQuality.FLUENT.ordinal());
                    ServiceHub.getPlayerEvents().continuePlay();
                    ToastUtils.postToastForced("试听点数已经用完，已为您切换回流畅音质播放");
                    break;
                case NO_SDCARD:
                    ToastUtils.postToastForced("资源无法缓冲至本地，请检查sd卡");
                    break;
                case FILENOTEXIST:
                    ToastUtils.postToastForced("本地文件不存在");
                    break;
                case LIMIT_SPACE_DOWNERR:
                    // Reads the download limit setting, with a default of 0, and inserts it as
                    // megabytes; a stored value of 500 yields a message naming 500M.
                    int maxCapacity = AppSettings.getInstance().getInt("isLimitDownload", 0);
                    ToastUtils.postToastForced("您的内存卡下载目录限制为" + maxCapacity + "M，请清理下载目录后再试");
                    break;
                case DOWNWHENPLAY:
                    ToastUtils.postToastForced("没有网络，且没有播放缓存");
                    break;
                case NEED_VIP:
                    ToastUtils.postToastForced(getResources().getString(R.string.tips_need_buy_book));
                    break;
                case NETWORK_ERROR_OOT_START:
                    // The same timeout code gets a network message when there is no connection and
                    // a plain timeout message otherwise.
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastUtils.postToastForced("网络异常，请稍后重试");
                    } else {
                        ToastUtils.postToastForced("播放超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    // A buffering timeout on content type 1 whose current track counts as large
                    // gets a "please wait" message instead of a timeout message.
                    if (PlayerStateManager.getInstance().getPlayerState().getContentType() == 1
                            && MusicListUtils.isLargeMusic(ServiceHub.getPlayerEvents().getNowPlaying())) {
                        ToastUtils.postToastForced("歌曲文件较大，请耐心等待");
                    } else {
                        ToastUtils.postToastForced("播放缓存超时 playing buffer timeout");
                    }
                    break;
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtils.postToastForced("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtils.postToastForced("下载网络错误，请稍后重试");
                    break;
                case OTHERDOWNERR://未知下载错误
                    ToastUtils.postToastForced("未知下载错误");
                    break;
                case NO_COPYRIGHT_LOCATION:
                case NOCOPYRIGHT:
                    ToastUtils.postToastForced(getString(R.string.nocopyright));
                    break;
                case DECODE_FAILE:
                    ToastUtils.postToastForced("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_DECODER:
                    ToastUtils.postToastForced("播放器错误，无法解码，请稍后重试");
                    break;
                case IO_ERROR:
                    ToastUtils.postToastForced("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case UNKNOWN: // 未知错误
                    ToastUtils.postToastForced("未知错误，请稍后重试");
                    break;
                case NO_NETWORK: // 没有网络
                    ToastUtils.postToastForced("没有网络，请检查网络或wifi设置");
                    break;
                case NO_HTTP_URL: // 获取文件url为空
                    ToastUtils.postToastForced("获取文件url为空，请稍后重试");
                    break;
                case NETWORK_ERROR: // 网络连接错误
                    ToastUtils.postToastForced("网络连接失败，请检查网络或wifi设置");
                    break;
                case NO_SPACE: // 手机空间不足
                    ToastUtils.postToastForced(getString(R.string.no_space_tip));
                    break;
                case ONLYWIFI: // 仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~
                    ToastUtils.postToastForced("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case NEED_SING_SONG:
                case NEED_ALBUM:
                case NEED_TS_VIP: {
                    // All three purchase codes notify the car-play layer with the current track
                    // and 2, then show the buy-song tip.
                    KwCarPlay.notifyNeedPay(ServiceHub.getPlayerEvents().getNowPlaying(), 2);
                    ToastUtils.postToastForced(getString(R.string.tips_need_buy_song));
                }
                break;
                case NEED_LOGIN: {
                    // Opens the login UI on this activity instead of showing a toast.
                    StrongLoginUtil.postShowLoginUI(PrileTraActivity.this, 2,null);
                }
                break;
            }
        }

    };

    /**
     * Monotonic timestamp from onResume, so wall-clock changes do not skew the reported duration.
     */
    private long resumeTime;

    @Override
    protected void onPause() {
        super.onPause();
        RecentDataManager.getInstance().setInKidsZone(false);
        // Time on screen since the last resume; resuming at 10000 ms and pausing at 25000 ms
        // reports 15000.
        long duration = SystemClock.elapsedRealtime() - resumeTime;
        LogReporter.reportPageExt(PageLogExt.LogType.PageOut, "车载6_0->儿童专区", "ChildZone", "", "", duration, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecentDataManager.getInstance().setInKidsZone(true);
        // Page-in has no duration yet, so -1 is passed.
        LogReporter.reportPageExt(PageLogExt.LogType.PageIn, "车载6_0->儿童专区", "ChildZone", "", "", -1L, null);
        // Taken after the page-in report, so the duration measures only the visible period.
        resumeTime = SystemClock.elapsedRealtime();
    }


    /**
     * Reacts to a failed chapter play. It logs the code with the current chapter and its pay type,
     * shows the buy-book tip for NEED_TS_VIP and asks for login on USER_NOT_LOGIN.
     */
    private EmptyPlayerCallback resObserver = new EmptyPlayerCallback() {
        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode errorCode, long errMsg, long currenTimeInMills) {
            ChapterBean mCurPlayingBean = TingShuPlayHelper.getInstance().getCurrentChapter();
            KwLog.logError("kuwlog","IPlayControlObserver_PlayFailed:"+errorCode+",chapterBean:"+mCurPlayingBean.toString()+",canplaytrue,candowbloadtruemPayType"+mCurPlayingBean.mPayType
            );

            if (errorCode == PlayDelegate.ErrorCode.NEED_TS_VIP) {
                ToastUtils.postToastForced(getResources().getString(R.string.tips_need_buy_book));
            }
            //如果是需要登录的再处理哈
            if(errorCode==PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                // The login dialog goes to whatever activity the tracker reports on top, which may
                // not be this one, and it is skipped when there is none.
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if(activity!=null) {
                    DialogUtils.showLoginDialog(activity);
                }
            }
        }

    };


}
