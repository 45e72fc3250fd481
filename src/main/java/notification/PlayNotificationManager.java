/*
 * Keeps one ongoing media-control notification in step with the player. A listener registered on
 * PlayerStateManager reacts to cover and state changes, builds a Notification with custom
 * RemoteViews and posts it under one fixed id. State changes are debounced for 500 ms through a
 * main-looper Handler, with at most one queued task tracked in pendingNotifyTask, while cover
 * changes load the image asynchronously and post at once. init must run before anything is built,
 * since it supplies the context, the NotificationManager and the PendingIntentFactory; release
 * undoes it and allows init to run again. Static helpers build progress notifications and set up
 * channels, and their cancelNotification also resets this manager's queued task and cached views.
 */
package notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.auto.ServiceLocator;
import app.command.Lifecycle2;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import functions.LambdaFunction;

import imageloader.ImageLoader;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import pendingintent.DefaultPendingIntentFactory;
import pendingintent.PendingIntentFactory;

/**
 * 默认非线程安全,需在主线程调用
 */
public class PlayNotificationManager implements Lifecycle2 {
    /**
     * Channel id for the play notification; setNotificationChannel repeats the same literal, so
     * progress notifications share this channel.
     */
    public static final String CHANNEL_ID = "cn.zenrevik.kwmusiccar";
    /**
     * Eagerly created singleton that stays inert until init supplies a context.
     */
    private static final PlayNotificationManager instance = new PlayNotificationManager();
    /**
     * Registered only between init and release; its callbacks read and write the last* fields
     * without synchronization, so they rely on the main-thread rule of the class.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener =
            new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onCoverChanged() {
            KwLog.logDebug("KwNotificationManager", "[onPlayStateCoverChange]" + "-------------------start");
            // Reads the manager's current state rather than a passed argument; with no state the
            // change is ignored.
            final PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
            if (playerState == null) {
                KwLog.logDebug("KwNotificationManager", "[onPlayStateCoverChange]" + "-1-return");
                return;
            }

            // Null URLs are compared as empty, so a change from null to an empty string counts as
            // no change and does not reload the cover.
            String nowImageWrapper = StringUtils.nullToEmpty(playerState.getImageUrl());

            KwLog.logDebug("KwNotificationManager", "[onPlayStateCoverChange]" + "-lastImage:" + lastImage +
                    " nowImage:" + nowImageWrapper);
            String lastImageWrapper = StringUtils.nullToEmpty(lastImage);
            // Only a different URL triggers a reload. For example, with last "a.jpg" and now
            // "b.jpg", b.jpg is stored and updateImage runs, while a repeated "b.jpg" does
            // nothing. lastImage keeps the raw value, which may be null.
            if (!lastImageWrapper.equals(nowImageWrapper)) {
                lastImage = playerState.getImageUrl();
                updateImage(playerState);
            }
        }

        @Override
        public void onSeek(int id) {
            // Seek events are only forwarded and do not rebuild the notification here.
            PlayerStateHelper.onPlayEvent(this, id);
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            KwLog.logDebug("KwNotificationManager",
                    "[onPlayerStateChange]" + "---------------------------------------------start");
            if (playerState == null) {
                KwLog.logDebug("KwNotificationManager", "[onPlayerStateChange]" + "-playerState is NULL");
                return;
            }

            PlayContent hasPlay = playerState.getContent();
            int nowPlayType = playerState.getContentType();
            // Missing content is identified by id -1, the same convention updateImage uses, so
            // both compare ids consistently.
            long nowPlayId = hasPlay == null ? -1 : hasPlay.id;
            PlayerState.Status nowStatus = playerState.getStatus();
            KwLog.logDebug("KwNotificationManager", "[onPlayerStateChange]" + "-nowPlayType:" + nowPlayType
                    + " nowPlayId:" + nowPlayId + " nowState:" + nowStatus + " lastPlayType:" + lastPlayType
                    + " lastPlayId:" + lastPlayId + " lastStatus:" + lastStatus + " name:" +
                    playerState.getSongName());
            // Rebuilds only when the type, id or status has moved. The fields start as 0, 0 and
            // null, so the first non-null status always triggers a rebuild, while a callback with
            // the same song and the same PLAYING status is dropped. The rebuild goes through the
            // 500 ms debounce and leaves the cover untouched.
            if (nowPlayType != lastPlayType || nowPlayId != lastPlayId || lastStatus != playerState.getStatus()) {
                lastPlayType = nowPlayType;
                lastPlayId = nowPlayId;
                lastStatus = nowStatus;
                scheduleNotification(false);
            }
        }

        @Override
        public void onTypeChanged() {
            // Type changes are forwarded to PlayerStateHelper and do not rebuild the notification
            // here.
            PlayerStateHelper.onPlayStart(this);
        }
    };
    /**
     * Application context, set by init and nulled by release; while it is null,
     * buildPlayNotification, scheduleNotification and updateImage stop early, and init is allowed
     * to run again.
     */
    private Context context;
    private NotificationManager notificationManager;
    private PendingIntentFactory pendingIntentFactory;

    /**
     * Last cover URL seen by onCoverChanged; release does not reset it.
     */
    private String lastImage;
    /**
     * Type, id and status that last produced a rebuild in onStateChanged. release leaves them as
     * they are, so after a new init only a real difference triggers the listener, although init
     * posts once by itself.
     */
    private int lastPlayType;
    private long lastPlayId;
    private PlayerState.Status lastStatus;
    /**
     * Cached views reused across builds unless the config asks for fresh ones;
     * clearPlayNotification drops them so the next build inflates new layouts.
     */
    private RemoteViews smallRemoteViews;
    private RemoteViews bigRemoteViews;
    /**
     * Bound to the main looper, so posted notify tasks run on the main thread whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single queued notify task. cancelNotifyTask removes it, and notifyNow and notifyDelayed
     * clear the reference when they run.
     */
    @Nullable
    private Runnable pendingNotifyTask = null;

    /**
     * Private, so the instance field holds the only object and therefore the only listener and
     * state.
     */
    private PlayNotificationManager() {
    }

    /**
     * Returns the eagerly created singleton; it posts nothing until init has run.
     */
    public static synchronized PlayNotificationManager getInstance() {
        return instance;
    }

    @NonNull
    private RemoteViews getSmallRemoteViews(@NonNull Context context) {
        // When the config requests recreation, a new view is returned on every call and the cache
        // is left untouched, so covers set on earlier builds are not carried over. With updatePic
        // false, the album art then shows only what the layout itself defines.
        if (ServiceLocator.configHolder.shouldRecreateRemoteViews()) {
            RemoteViews small = new RemoteViews(context.getPackageName(),
                    cn.zenrevik.kwmusixxxxx.R.layout.statusbar);
            KwLog.logInfo("KwNotificationManager", "newSmallRemoteViews");
            return small;
        } else {
            // Otherwise the layout is inflated once and reused. Actions set on a reused
            // RemoteViews accumulate, which is what lets updatePic false keep the last cover.
            if (smallRemoteViews == null) {
                RemoteViews small = smallRemoteViews = new RemoteViews(context.getPackageName(),
                        cn.zenrevik.kwmusixxxxx.R.layout.statusbar);
                KwLog.logDebug("KwNotificationManager", "getSmallRemoteViews-create");
                return small;
            }
            KwLog.logDebug("KwNotificationManager", "getSmallRemoteViews-old");
            return smallRemoteViews;
        }
    }

    @NonNull
    private RemoteViews getBigRemoteViews(@NonNull Context context) {
        // Same caching rules as getSmallRemoteViews, applied to the expanded layout.
        if (ServiceLocator.configHolder.shouldRecreateRemoteViews()) {
            RemoteViews small = new RemoteViews(context.getPackageName(),
                    cn.zenrevik.kwmusixxxxx.R.layout.big_statusbar);
            KwLog.logInfo("KwNotificationManager", "newBigRemoteViews");
            return small;
        } else {
            if (bigRemoteViews == null) {
                RemoteViews small = bigRemoteViews = new RemoteViews(context.getPackageName(),
                        cn.zenrevik.kwmusixxxxx.R.layout.big_statusbar);
                KwLog.logDebug("KwNotificationManager", "getBigRemoteViews-create");
                return small;
            }
            KwLog.logDebug("KwNotificationManager", "getBigRemoteViews-old");
            return bigRemoteViews;
        }
    }

    private String getPlaySlogan(Context context) {
        // Falls back to "-" when no context is available, for example when buildSubText runs after
        // release.
        return context == null ? "-" : context.getString(cn.zenrevik.kwmusixxxxx.R.string.play_slogan);
    }

    /**
     * A decode that runs out of memory yields null instead of propagating the error.
     */
    private static Bitmap decodeBitmap(Resources resources, int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Returns null rather than throwing when the resource cannot be decoded for lack of memory;
     * callers must check for null.
     */
    private static Bitmap decodeBitmapSafe(Resources resources, int resId) {
        try {
            return decodeBitmap(resources, resId);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                return decodeBitmap(resources, resId);
            } catch (OutOfMemoryError e1) {
                return null;
            }
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * With allowRebulid true, the existing notification with this id is cancelled first. Through
     * cancelNotification, that also clears this manager's queued play task and cached views. Any
     * failure while posting is printed and swallowed.
     */
    public static void showNotification(Context context, int id, Notification notification, boolean allowRebulid) {
        if (allowRebulid == true) {
            cancelNotification(context, id);
        }
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, posts and returns a download progress notification so callers can update it through
     * the builder. The maximum is 100 and a progress of 0 shows an indeterminate bar: progress 0
     * is indeterminate, while 40 shows 40 of 100. The large icon is set only when decoding
     * succeeds.
     */
    public static NotificationCompat.Builder createProgressNotification(Context context, int id, String title,
                                                     String text, boolean allowRebulid, String tricker, int progress,
                                                     PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(cn.zenrevik.kwmusixxxxx.R.drawable.notify_download);
        if (decodeBitmapSafe(context.getResources(), cn.zenrevik.kwmusixxxxx.R.drawable.notify_download_big) != null) {
            builder.setLargeIcon(decodeBitmapSafe(context.getResources(),
                    cn.zenrevik.kwmusixxxxx.R.drawable.notify_download_big));
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(tricker);
        builder.setContentIntent(pendingIntent);
        builder.setProgress(100, progress, progress == 0);
        // Not ongoing, so the user can dismiss it, unlike the play notification.
        builder.setOngoing(false);
        // On Android 8 and above a notification has to carry a channel, so the shared channel is
        // created if missing and assigned here.
        setNotificationChannel(context, builder);
        showNotification(context, id, builder.build(), allowRebulid);
        return builder;
    }

    @SuppressLint({ "NewApi", "NewApi" })
    @Nullable
    private Notification buildPlayNotification(@Nullable Bitmap bitmap, boolean updatePic) {
        ThreadUtils.logLazily(new LambdaFunction<String>() {
            @Override
            public String invoke() {
                return "KwNotificationManager#getPlayNotification() must call In MainThread!!";
            }
        });


        if (context == null) {
            KwLog.logWarn("KwNotificationManager", "getPlayNotification_" + " context is null, stop here");
            return null;
        }

        // Each button gets a distinct code from pendingIntentFactory; a null from any of them
        // aborts the build below.
        PendingIntent contentIntent = pendingIntentFactory.create(67333, context);
        PendingIntent preIntent = pendingIntentFactory.create(67334, context);
        PendingIntent nextIntent = pendingIntentFactory.create(67335, context);

        PendingIntent playPause = pendingIntentFactory.create(67336, context);

        PendingIntent deskLrc = pendingIntentFactory.create(67337, context);

        PendingIntent exitApp = pendingIntentFactory.create(67343, context);

        PendingIntent favorite = pendingIntentFactory.create(67338, context);
        NotificationCompat.Builder status;

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // A null state returns null, which notifyNow and the updateImage paths treat as nothing to
        // post.
        if (playerState == null) {
            KwLog.logWarn("KwNotificationManager", "getPlayNotification_" + " playerState is null, stop here");
            return null;
        }

        String songName = playerState.getSongName();
        String singerName = playerState.getSingerName();
        String tricker = buildSubText(playerState);
        if (contentIntent == null || preIntent == null || nextIntent == null || playPause == null
                || deskLrc == null || exitApp == null || favorite == null) {
            KwLog.logWarn("KwNotificationManager", "getPlayNotification_" + " " + songName +
                    " intent error, stop here");
            return null;
        } else {
            KwLog.logWarn("KwNotificationManager", "[getPlayNotification]" + " build");
        }

        // On O and above the channel is looked up and created if missing, with low importance and
        // no sound. If anything throws, the builder falls back to the channel-less constructor
        // instead of failing the build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannelController = null;
            try {
                mChannelController = notificationManager.getNotificationChannel(CHANNEL_ID);
                if (mChannelController == null) {
                    mChannelController = new NotificationChannel(CHANNEL_ID, "kuwo", NotificationManager.IMPORTANCE_LOW);
                    mChannelController.setSound(null, null);
                    notificationManager.createNotificationChannel(mChannelController);
                }
                status = new NotificationCompat.Builder(context, CHANNEL_ID);
            } catch (Exception e) {
                mChannelController = null;
                status = null;
            }

            if (mChannelController == null) {
                status = new NotificationCompat.Builder(context);
            }

        } else {
            status = new NotificationCompat.Builder(context);
        }

        int apiLevel = Build.VERSION.SDK_INT;
        status.setSmallIcon(cn.zenrevik.kwmusixxxxx.R.drawable.small_logo);
        status.setContentTitle(songName);
        status.setContentText(singerName);
        status.setTicker(tricker);
        status.setContentIntent(contentIntent);
        // Ongoing, so the user cannot swipe it away; release removes it through cancelAll.
        status.setOngoing(true);
        KwLog.logWarn("KwNotificationManager", "getPlayNotification_" + " " + songName + " " + "playerState:" +
                playerState.getStatus());
        // 小
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB && apiLevel < Build.VERSION_CODES.JELLY_BEAN) {
            // API 11 to 15 get the compact custom view with play/pause, next, exit and favorite.
            // On 16 and above only the expanded view is customised, and it adds previous and
            // desktop-lyrics buttons.
            RemoteViews remoteView = getSmallRemoteViews(context);

            updateRemoteViews(remoteView, bitmap, updatePic, songName, singerName, tricker);

            remoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.playpause, playPause);// play
            remoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.next, nextIntent);
            remoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.exitapp, exitApp);
            remoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.favorite, favorite);

            // 小的
            status.setCustomContentView(remoteView);
        }
        // 大
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigRemoteView = getBigRemoteViews(context);

            updateRemoteViews(bigRemoteView, bitmap, updatePic, songName, singerName, tricker);

            bigRemoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.prev, preIntent);// prev
            bigRemoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.playpause, playPause);// play
            bigRemoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.next, nextIntent);
            bigRemoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.desk_lrc_control,
                    deskLrc);

            bigRemoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.exitapp, exitApp);
            bigRemoteView.setOnClickPendingIntent(cn.zenrevik.kwmusixxxxx.R.id.favorite, favorite);

            // 大的
            status.setCustomBigContentView(bigRemoteView);
        }
        Notification notification = status.build();

        return notification;
    }

    /**
     * Without content, the slogan is returned. Otherwise BUFFERING gives a fixed buffering text,
     * the five listed statuses give singer-song (singer "A" and song "B" give "A-B"), and any
     * other status gives an empty string.
     */
    private String buildSubText(PlayerState playerState) {
        if (playerState.getContent() == null) {
            return getPlaySlogan(context);
        }
        String tricker;
        switch (playerState.getStatus()) {
            case BUFFERING:
                tricker = "正在缓冲";
                break;
            case STOP:
            case INIT:
            case PLAYING:
            case FAILED:
            case PAUSE:
                tricker = playerState.getSingerName() + "-" + playerState.getSongName();
                break;
            default:
                tricker = "";
        }
        return tricker;
    }

    /**
     * The field is read and cleared before removal, so calling this again, or after the task has
     * already run and cleared the field, does nothing.
     */
    private void cancelNotifyTask() {
        ThreadUtils.logLazily(new LambdaFunction<String>() {
            @Override
            public String invoke() {
                return "KwNotificationManager#cancelNotifyTask must call in MainThread!";
            }
        });
        Runnable task = pendingNotifyTask;
        pendingNotifyTask = null;
        if (task != null) {
            KwLog.logWarn("KwNotificationManager", "[cancelNotifyTask]");
            handler.removeCallbacks(task);
        }
    }

    /**
     * Runs the task posted by scheduleNotification(true). It clears the pending reference first
     * and skips a null notification, which occurs when the build failed.
     */
    private void notifyNow(Notification notification) {
        pendingNotifyTask = null;
        if (notification != null) {
            try {
                KwLog.logWarn("KwNotificationManager", "[updatePlayState]" + "-init-updateNotify");
                notificationManager.notify(1073741823, notification);
            } catch (Exception e) {
                KwLog.logErrorWithThrowable("KwNotificationManager", " m:updatePlayState1 ", e);
            }
        }

    }

    /**
     * Runs the debounced task. It has no null check because scheduleNotification posts it only for
     * a non-null notification. A failure to post is logged, not thrown.
     */
    private void notifyDelayed(Notification notification) {
        pendingNotifyTask = null;
        try {
            KwLog.logWarn("KwNotificationManager", "[updatePlayState]" + "-updateNotify");
            notificationManager.notify(1073741823, notification);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("KwNotificationManager", " m:updatePlayState2 ", e);
        }
    }

    /**
     * Builds but does not post a minimal notification with the app name and slogan, and returns
     * null for a null context. On O and above it creates the channel and uses the framework
     * builder; below O it uses the compat builder and sets auto-cancel, which the O path does not.
     */
    public Notification createDefaultNotification(Context context) {

        if (context == null) {
            return null;
        }

        NotificationCompat.Builder status;
        Notification notification = null;
        // Uses the passed context's service rather than the field, so this works before init.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannelController;
            mChannelController = new NotificationChannel(CHANNEL_ID, "kuwo", NotificationManager.IMPORTANCE_LOW);
            mChannelController.setSound(null, null);
            notificationManager.createNotificationChannel(mChannelController);

            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                    .setTicker("酷我音乐")
                    .setContentText(getPlaySlogan(context))
                    .setContentTitle("酷我音乐")
                    .setSmallIcon(cn.zenrevik.kwmusixxxxx.R.drawable.app_logo);

            notification = builder.build();
        } else {
            status = new NotificationCompat.Builder(context, CHANNEL_ID);
            status.setSmallIcon(cn.zenrevik.kwmusixxxxx.R.drawable.app_logo).setContentTitle("酷我音乐")
                    .setContentText(getPlaySlogan(context)).setTicker("酷我音乐").setAutoCancel(true);
            notification = status.build();
        }

        return notification;
    }

    /**
     * Status is read from PlayerStateManager again rather than passed in, and is assumed non-null
     * because buildPlayNotification checked the state just before. The stop icon shows while
     * PLAYING, and the play icon for every other status.
     */
    private void updateRemoteViews(@Nullable RemoteViews remoteViews, @Nullable Bitmap bitmap, boolean updatePic,
                                   String songNameWrapper, String singerWithAlbumWrapper, String tricker) {
        if (remoteViews != null) {

            boolean isPlaying = false;
            PlayerState.Status playStatus = PlayerStateManager.getInstance().getPlayerState().getStatus();
            if (playStatus == PlayerState.Status.PLAYING) {
                isPlaying = true;
            }
            KwLog.logDebug("KwNotificationManager",
                    "[updateRemoteViews]" + "-playStatus:" + playStatus + " updatePic:" + updatePic);
            // The cover is touched only with updatePic: a usable bitmap is shown, and a null or
            // recycled one shows the loading placeholder. A loaded bitmap from updateImage is
            // displayed, scheduleNotification(true) passes null and gets the placeholder, and
            // scheduleNotification(false) leaves the cover as it was.
            if (updatePic) {
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        remoteViews.setImageViewResource(cn.zenrevik.kwmusixxxxx.R.id.albumart,
                                cn.zenrevik.kwmusixxxxx.R.drawable.lyric_cover_loading);
                    } else {
                        remoteViews.setImageViewBitmap(cn.zenrevik.kwmusixxxxx.R.id.albumart, bitmap);
                    }
                } else {
                    remoteViews.setImageViewResource(cn.zenrevik.kwmusixxxxx.R.id.albumart,
                            cn.zenrevik.kwmusixxxxx.R.drawable.lyric_cover_loading);
                }
            }
            // Text and the play/pause icon are set on every call, so even a cached view reflects
            // the current song and status.
            remoteViews.setTextViewText(cn.zenrevik.kwmusixxxxx.R.id.trackname, songNameWrapper);
            remoteViews.setTextViewText(cn.zenrevik.kwmusixxxxx.R.id.artistalbum, singerWithAlbumWrapper);
            remoteViews.setImageViewResource(cn.zenrevik.kwmusixxxxx.R.id.playpause,
                    isPlaying ? cn.zenrevik.kwmusixxxxx.R.drawable.notification_stop :
                            cn.zenrevik.kwmusixxxxx.R.drawable.notification_play);
            KwLog.logDebug("KwNotificationManager",
                    "[updateRemoteViews]" + "-remoteView-" + " playpause " + "icon" + " isPlaying:" + isPlaying);
        } else {
            KwLog.logDebug("KwNotificationManager", "[updateRemoteViews]" + "-is NULL return");
        }
    }

    /**
     * Does nothing below O. On O and above, a missing channel is created once (low importance,
     * silent, with badges), an existing channel with this id is used as is, and the id is then
     * assigned to the builder.
     */
    public static void setNotificationChannel(Context context, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannelController = null;
            String channelId = "cn.zenrevik.kwmusiccar";
            mChannelController = getNotificationManager(context).getNotificationChannel(channelId);
            if (mChannelController == null) {
                mChannelController = new NotificationChannel(channelId, "kuwo", NotificationManager.IMPORTANCE_LOW);
                mChannelController.setSound(null, null);
                mChannelController.setShowBadge(true);
                getNotificationManager(context).createNotificationChannel(mChannelController);
            }
            builder.setChannelId(channelId);
        }
    }

    /**
     * Cancels the given id when a context is supplied. Whatever the id or context, it also resets
     * this manager's queued play task and cached views, and every Throwable is swallowed. The play
     * notification itself stays unless its id is passed.
     */
    public static void cancelNotification(Context context, int id) {
        try {
            if (context != null) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(id);
            }
            getInstance().cancel2();
        } catch (Throwable e) {
        }
    }

    private void cancel2() {
        KwLog.logWarn("KwNotificationManager", "[cancel]");
        clearPlayNotification();
    }

    /**
     * Cancels any queued notify task and drops the cached views; a notification already shown
     * stays until it is cancelled elsewhere.
     */
    private void clearPlayNotification() {
        KwLog.logWarn("KwNotificationManager", "[internalClearPlayStateNotification]");
        cancelNotifyTask();
        bigRemoteViews = null;
        smallRemoteViews = null;
    }

    /**
     * Type and id are captured now so the asynchronous load can detect a song change in the
     * meantime. A non-empty URL is loaded at size 300 and quality 50; an empty one rebuilds at
     * once with the placeholder cover.
     */
    private void updateImage(PlayerState playerState) {
        if (context == null || playerState == null) {
            KwLog.logDebug("KwNotificationManager", "[updateImage]-1-return");
            return;
        }

        KwLog.logDebug("KwNotificationManager", "[updateImage]");
        String nowImage = playerState.getImageUrl();
        PlayContent hasPlay = playerState.getContent();
        int nowPlayType = playerState.getContentType();
        long nowPlayId = hasPlay == null ? -1 : hasPlay.id;

        KwLog.logDebug("KwNotificationManager", "[updateImage]" + "-nowImage:" + nowImage);
        if (!TextUtils.isEmpty(nowImage)) {
            ImageLoader.with(context).asBitmap().load(nowImage)
                    .apply(ImageLoader.newOptions()
                            .size(300)
                            .quality(50))
                    .into(new ImageLoadCallback<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ImageLoadInfo<? super Bitmap> info) {
                            // Compares against the state at completion. For example, if the
                            // request was made for id 7 and the load completes while id 8 plays,
                            // the bitmap is dropped and nothing is posted.
                            PlayerState nowPlayerState = PlayerStateManager.getInstance().getPlayerState();

                            if (nowPlayerState == null) {
                                KwLog.logWarn("KwNotificationManager",
                                        "[updateImage]" + "-nowPlayerState is NULL return");
                                return;
                            }

                            PlayContent hasPlay1 = nowPlayerState.getContent();
                            int nowPlayType1 = nowPlayerState.getContentType();
                            long nowPlayId1 = hasPlay1 == null ? -1 : hasPlay1.id;
                            // the cover only applies if the same content is still playing
                            if (nowPlayType1 != nowPlayType || nowPlayId1 != nowPlayId) {
                                KwLog.logWarn("KwNotificationManager",
                                        "[updateImage]" + "-nowPlayerState content is DIFF return");
                                return;
                            }

                            // Builds first, then cancels the queued debounced task, which holds an
                            // earlier build and would otherwise repost it under the same id and
                            // replace this cover.
                            Notification curNotification = buildPlayNotification(bitmap, true);
                            cancelNotifyTask();
                            if (curNotification != null) {
                                try {
                                    KwLog.logWarn("KwNotificationManager",
                                            "[updateImage]" + "-useBitmap-updateNotify");
                                    // Posted immediately under the shared id, bypassing the
                                    // debounce.
                                    notificationManager.notify(1073741823, curNotification);
                                } catch (Exception e) {
                                    KwLog.logErrorWithThrowable("KwNotificationManager", " m:updatePlayState2 ", e);
                                }
                            }

                        }
                    });
        } else {
            // Without a URL the placeholder cover is shown straight away, using the same
            // cancel-then-post order as the loaded path.
            Notification curNotification = buildPlayNotification(null, true);
            cancelNotifyTask();
            if (curNotification != null) {
                try {
                    KwLog.logWarn("KwNotificationManager", "[updateImage]" + "-noBitmap-updateNotify");
                    notificationManager.notify(1073741823, curNotification);
                } catch (Exception e) {
                    KwLog.logErrorWithThrowable("KwNotificationManager", " m:updatePlayState3 ", e);
                }
            }
        }
    }

    /**
     * The notification is built at call time and posted later, so what appears reflects the state
     * when this was called. true, used by init, queues a post on the next main-looper turn with
     * the placeholder cover. false debounces: each call replaces the queued task, so three changes
     * 100 ms apart post once, 500 ms after the last, with the cover left untouched.
     */
    private void scheduleNotification(boolean updateNow) {
        if (context == null) {
            return;
        }

        if (updateNow) {
            // Create a runnable that will be posted
            final Notification notification = buildPlayNotification(null, true);
            pendingNotifyTask = () -> notifyNow(notification);
            handler.post(pendingNotifyTask);
        } else {
            Notification notification = buildPlayNotification(null, false);
            if (notification != null) {
                cancelNotifyTask();
                pendingNotifyTask = () -> notifyDelayed(notification);
                handler.postDelayed(pendingNotifyTask, 500);
            }
        }
    }

    @Override
    public void init(@Nullable Context context) {
        if (context == null) {
            return;
        }

        if (this.context != null) {
            return;
        }

        KwLog.logDebug("KwNotificationManager", "[init]");
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        pendingIntentFactory = new DefaultPendingIntentFactory();
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        scheduleNotification(true);
    }

    @Override
    public void release() {
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        KwLog.logWarn("KwNotificationManager", "[release-cancelAll]");
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        this.context = null;
        pendingIntentFactory = null;
        clearPlayNotification();
    }
}
