/*
 * Keeps playback work alive in an Android service that is both started and bound, holding shared
 * static proxies for core, playback, FM and download work plus one static connection status.
 * startService starts the service (in the foreground when configured on Android O and later) and
 * binds it. onStartCommand then shows a notification, builds the proxies, connects to the remote
 * play service and may resume playback once that connection arrives. Bind callbacks, the remote
 * listener and a five-second watchdog all write the same ConnectStatus. disconnect, onDestroy and
 * the unbind callback move it back to DISCONNECTED or NO_CONNECT.
 */
package cn.zenrevik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CrashHandler;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;
import download.Downloader;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import core.CoreProxy;
import customizer.Customizer;
import event.EventBus;
import event.EventType;
import app.manager.ServiceHub;
import listener.CombinedPlayerListener;

public class MainService extends Service {
    /**
     * These four proxies stay null until initProxies first runs in onStartCommand, so callers of
     * the getters must cope with null before the service has started.
     */
    private static CoreProxy coreProxy;
    private static DownloadProxy downloadProxy;
    private static FmPlayProxy fmPlayProxy;
    private static PlayProxy playProxy;
    private PowerManager.WakeLock wakeLock;
    /**
     * A single shared connection object, so unbindService in disconnect refers to the same binding
     * made in startAndBind.
     */
    private static MainServiceConnection connection = new MainServiceConnection();
    /**
     * Static so it outlives a single service instance; isConnected counts both CONNECTED and
     * REBINDING as connected.
     */
    private static ConnectStatus connectStatus = ConnectStatus.NO_CONNECT;
    /**
     * Stops checkPowerWakeLock from queueing a second acquire task while one is still pending.
     */
    private boolean wakeLockAcquiring = false;
    /**
     * Set under the instance lock in onDestroy so that a pending acquire task does not take a wake
     * lock after destruction.
     */
    private boolean destroyed = false;

    public static void startService() {
        startAndBind(false, 1);
    }

    /**
     * Both extras are read back in onStartCommand; a bind that returns false leaves connectStatus
     * unchanged.
     */
    private static void startAndBind(boolean isAutoPlay, int autoPlayType) {
        AppLog.logInfo("MainService","MainService init " + ProcessUtils.getProcessName());
        Context context = App.getApplication().getApplicationContext();
        Intent intent = new Intent(context, MainService.class);
        intent.putExtra("isAutoPlay", isAutoPlay);
        intent.putExtra("autoPlayType", autoPlayType);

        AppLog.logInfo("MainService","isStartServiceInForeground:" + App.getInstance().isStartServiceInForeground());
        // Before Android O, and whenever foreground start is not configured, a plain startService
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && App.getInstance().isStartServiceInForeground()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        if (context.bindService(intent, connection, BIND_AUTO_CREATE)) {
            // Any status other than NO_CONNECT (for example DISCONNECTED after a prior stop)
            // counts as a rebind, which isConnected already treats as connected.
            if (connectStatus == ConnectStatus.NO_CONNECT) {
                connectStatus = ConnectStatus.BINDING;
            } else {
                connectStatus = ConnectStatus.REBINDING;
            }
        }
    }
    /**
     * Only type 1 resumes the player here; every type then reaches the Customizer hook. While the
     * player is not yet initialised, the same callback re-posts itself every 300 ms, and the
     * Customizer call waits until a pass finds it ready.
     */
    private static void continuePlay(final int playContentType) {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                AppLog.logInfo("MainService","contiuePlay-playContentType:" + playContentType);
                if (1 == playContentType) {
                    PlayControlImpl playProxy = (PlayControlImpl) ServiceHub.getPlayerEvents();
                    if (!playProxy.isInited()) {
                        EventBus.getInstance().postDelayed(300, this);
                        AppLog.logInfo("MainService","contiuePlay init=false, 300ms after try to play");
                        return;
                    } else {
                        AppLog.logInfo("MainService","contiuePlay status: " + playProxy.continuePlay());
                    }
                }
                Customizer.instance.onMainServiceContinuePlay(playContentType);
            }
        });
    }

    /**
     * Unbinding and stopping run only when isConnected is true, and a failure in one does not skip
     * the other; the remote connection is dropped in every case where a context exists.
     */
    public static void disconnect() {
        boolean isConnected = isConnected();
        AppLog.logVerbose("MainService", "disconnect MainService isConnected: " + isConnected);
        Context context = App.getApplication().getApplicationContext();
        if (context == null) {
            AppLog.logError("MainService", "disconnect MainService ctx is null");
            return;
        }
        if (isConnected) {
            // Set before unbinding, because the unbind does not trigger onServiceDisconnected to
            // update it.
            connectStatus = ConnectStatus.DISCONNECTED;
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                AppLog.logError("MainService", "unbindService remote exception: " + e.getMessage());
            }
            Intent intent = new Intent(context, MainService.class);
            try {
                context.stopService(intent);
            } catch (Exception e2) {
                AppLog.logError("MainService", "stopService remote exception: " + e2.getMessage());
            }
        }
        RemoteServiceConnection.getInstance().disconnect(context);
    }

    public static CoreProxy getCoreProxy() {
        return coreProxy;
    }

    public static DownloadProxy getDownloadProxy() {
        return downloadProxy;
    }

    public static FmPlayProxy getFmPlayProxy() {
        return fmPlayProxy;
    }

    public static PlayProxy getPlayProxy() {
        return playProxy;
    }

    /**
     * Safe to call on every onStartCommand: each proxy is created only while it is null, but the
     * view init and the Downloader handler are applied again on each call.
     */
    private static void initProxies() {
        AppLog.logInfo("MainService","init MainService is initialize " + " playProxy is " + playProxy + " downloadProxy: " + downloadProxy);
        HomeRecommendView homeRecommendView = HomeRecommendView.instance;
        homeRecommendView.init();
        Downloader.setHandler(homeRecommendView.getDownloadHandler());
        if (playProxy == null) {
            playProxy = new PlayProxy(homeRecommendView.getPlayHandler());
        }
        if (coreProxy == null) {
            coreProxy = new CoreProxy();
            coreProxy.init();
        }
        if (downloadProxy == null) {
            downloadProxy = new DownloadProxy(homeRecommendView.getDownloadHandler());
        }
        if (fmPlayProxy == null) {
            // When FM playback is disabled, fmPlayProxy stays null and getFmPlayProxy returns
            // null.
            if (AppUtils.isFmPlayDisabled()) {
                AppLog.logInfo("MainService","sFmPlayProxy do not need init");
            } else {
                fmPlayProxy = new FmPlayProxy(homeRecommendView.getPlayHandler());
            }
        }
    }

    public static boolean isConnected() {
        return connectStatus == ConnectStatus.CONNECTED || connectStatus == ConnectStatus.REBINDING;
    }

    public static boolean isRemoteBound() {
        return RemoteServiceConnection.getInstance().getRemoteService() != null;
    }

    /**
     * Uses the app's own notification when it has one; otherwise it builds a low-importance,
     * silent fallback notification, creating its channel first on API 26 and later.
     */
    private void startForegroundNotification(){
        if (App.getInstance().isStartServiceInForeground()){
            AppLog.logInfo("MainService","startForeground");
            Notification notify = App.getInstance().getNotification();
            if (notify == null){
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String channelID = getPackageName()+"_kuwo";
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelID, "shenghai", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setSound(null,null);
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(this, channelID);
                    builder.setTicker("声海");
                    builder.setContentText("好音质,用声海");
                    builder.setContentTitle("声海");
                    builder.setSmallIcon(R.drawable.app_logo);
                    notify = builder.build();
                } else {
                    // Below API 26, channels do not exist, so the channel id passed to the compat
                    // builder is not used there.
                    NotificationCompat.Builder compat_builder = new NotificationCompat.Builder(this, channelID);
                    compat_builder.setSmallIcon(R.drawable.app_logo).setContentTitle("好音质,用声海").setContentText("声海").setTicker("声海").setAutoCancel(true);
                    notify = compat_builder.build();
                }
                AppLog.logInfo("MainService","onCreate  notification is null,using shenghai notification");
            }
            // startForeground must be called soon after startForegroundService, or the system
            // stops the app; onStartCommand wraps this call in try/catch so a failure does not
            // stop the rest of startup.
            startForeground(0x3FFFFFFF, notify);
            AppLog.logInfo("MainService","startForeground done");
        }
    }

    /**
     * Gets a partial wake lock at most once per service instance, on a pool thread; a later call
     * is a no-op while a lock is held or an acquire is pending.
     */
    private void checkPowerWakeLock(){
        boolean supportPowerWakeLock = AppUtils.isPowerWakeLockSupported();
        AppLog.logInfo("MainService","[checkPowerWakeLock] supportPowerWakeLock : " + supportPowerWakeLock);
        if (!supportPowerWakeLock || wakeLockAcquiring || wakeLock != null){
            return;
        }
        wakeLockAcquiring = true;
        KwThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MainService.this) {
                    if (wakeLock == null && !destroyed){
                        try {
                            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,WakeLockTag.class.getName());
                            // Not reference counted, so the single release in onDestroy frees it
                            // however many times acquire ran.
                            wakeLock.setReferenceCounted(false);
                            wakeLock.acquire();
                        }catch (Exception e){
                            // A failed acquire leaves the field null, so the next onStartCommand
                            // tries again.
                            wakeLock = null;
                        }
                    }
                }
                wakeLockAcquiring = false;
            }
        });
    }

    @Override
    public final IBinder onBind(Intent intent) {
        AppLog.logInfo("MainService", "onBind--");
        // The returned binder carries no interface; binding is used only to tie the service's
        // lifetime to its clients and drive connectStatus.
        return new Binder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppLog.logInfo("MainService","onCreate" + "  MainService onCreate OSV: " + Build.VERSION.SDK_INT);
    }

    @Override
    public final void onDestroy() {
        AppLog.logInfo("MainService"," onDestroy ");
        stopForeground(true);
        // Shares the lock with the acquire task, so that task either finishes before the release
        // here or sees destroyed and skips.
        synchronized (this) {
            destroyed = true;
            if (wakeLock != null && wakeLock.isHeld()){
                try {
                    wakeLock.release();
                }catch (Throwable e){
                    AppLog.logErrorWithThrowable("MainService","onDestroy",e);
                }
                wakeLock = null;
            }
        }
        // On app exit the status resets to NO_CONNECT so the next startAndBind reports BINDING
        // rather than REBINDING.
        if (App.isExiting()) {
            connectStatus = ConnectStatus.NO_CONNECT;
            FileUtils2.deleteDir(PathUtils.getDir(14));
            return;
        }
        connectStatus = ConnectStatus.DISCONNECTED;
    }

    @Override
    public final void onLowMemory() {
        // Observers are told first; the explicit GC runs after the superclass handler.
        CrashHandler.pendingFlag = true;
        EventBus.getInstance().dispatchToObservers(EventType.COMBINED_PLAYER, new EventBus.EventCallback<CombinedPlayerListener>() {
            @Override
            public void call() {
                ob.onLowMemory();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    /**
     * START_STICKY lets the system restart the service with a null intent, which falls back to
     * isAutoPlay false and type 1.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForegroundNotification();
        }catch (Throwable e){
            AppLog.logErrorWithThrowable("MainService","startForeground error ",e);
        }
        initProxies();
        boolean isAutoPlay = false;
        int autoPlayType = 1;
        if (intent != null) {
            isAutoPlay = intent.getBooleanExtra("isAutoPlay", false);
            autoPlayType = intent.getIntExtra("autoPlayType", 1);
        }
        AppLog.logInfo("MainService", "init Try to connect Remote Play Service" + " and AutoPlay is : " + isAutoPlay);
        // With no remote service yet, playback resumes only from the onConnected callback; with
        // one already bound it resumes at once.
        if (RemoteServiceConnection.getInstance().getRemoteService() == null) {
            AppLog.logInfo("MainService","onStartCommand remote onBound 0");
            final boolean finalIsAutoPlay = isAutoPlay;
            final int finalAutoPlayType = autoPlayType;
            RemoteServiceConnection.getInstance().connect(App.getApplication(), new BaseServiceConnection.ServiceConnectionListener() {
                @Override
                public void onConnected() {
                    AppLog.logInfo("MainService","onStartCommand remote onBound 1");
                    // Observers are told only when this service's own bind has completed and is
                    // waiting, not after a disconnect; the status is then set to CONNECTED either
                    // way.
                    if (connectStatus == ConnectStatus.BINDING || connectStatus == ConnectStatus.REBINDING) {
                        EventBus.getInstance().notifyObservers(EventType.COMBINED_PLAYER, new EventBus.EventCallback<CombinedPlayerListener>() {
                            @Override
                            public void call() {
                                ob.onServiceConnected();
                                AppLog.logDebug("MainService", "onServiceConnected--");
                            }
                        });
                    }
                    connectStatus = ConnectStatus.CONNECTED;
                    if (finalIsAutoPlay) {
                        continuePlay(finalAutoPlayType);
                    }
                }
            });
            // Watchdog: if after 5 s the remote link is still stuck in CONNECTING, its state is
            // forced to NO_CONNECTION so that reconnect can start a fresh attempt.
            EventBus.getInstance().postDelayed(5000, new EventBus.TaskCallback() {
                @Override
                public void call() {
                    if (connectStatus != ConnectStatus.CONNECTED && RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTING) {
                        AppLog.logInfo("MainService", "RemoteService未连接成功，强制主进程重连");
                        RemoteServiceConnection.getInstance().setState(BaseServiceConnection.State.NO_CONNECTION);
                        RemoteServiceConnection.getInstance().reconnect(App.getApplication(), null);
                    }
                }
            });
        } else {
            AppLog.logInfo("MainService","onStartCommand remote onBound 2");
            if (isAutoPlay) {
                continuePlay(autoPlayType);
            }
        }
        App.getInstance().onPlayBackGroundMusic(intent);
        checkPowerWakeLock();
        AppLog.logInfo("MainService","onStartCommand");
        return START_STICKY;
    }

    private enum ConnectStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        REBINDING;

        private ConnectStatus() {
        }
    }

    /**
     * Sets CONNECTED on bind only when the remote service is already up; otherwise it sets BINDING
     * so that the remote onConnected callback later notifies observers and completes the status.
     */
    private static class MainServiceConnection implements ServiceConnection {
        private MainServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.logInfo("MainService", "KwServiceConnection MainService isConnected: " + connectStatus.name());
            if (RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTED) {
                connectStatus = ConnectStatus.CONNECTED;
            } else {
                connectStatus = ConnectStatus.BINDING;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectStatus = ConnectStatus.DISCONNECTED;
            AppLog.logInfo("MainService", "KwServiceConnection MainService onServiceDisconnected");
        }
    }
}
