/*
 * Exposes the app's playback to Android media clients through a MediaBrowserServiceCompat that
 * owns one MediaSessionCompat. Listeners registered with PlayerStateManager in onCreate turn
 * player state and progress into playback-state updates, and turn cover changes into metadata
 * rebuilds. getMetadata2 builds that metadata from whatever is playing: a music track, an audio
 * ad, a book chapter, an FM channel, or the MV screen. Transport commands from controllers arrive
 * in MediaSessionCallback; most are turned into key codes and rebroadcast as an app intent by
 * handleAction, while repeat and shuffle requests go straight to PlayerStateManager. The session
 * can be created in onCreate or later through initMediaSession, so the methods that touch it check
 * it for null first, and a static instance lets other code reach the running service.
 */
package cn.zenrevik.mod.mediaSession;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppInitHelper;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.lyric.LyricsData;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsMetadataBuilder;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;

import cn.zenrevik.kwmusixxxxx.R;

import app.command.AutoModeController;
import app.command.IntentHandler;

import app.display.MediaImageManager;

import app.manager.ManagerRegistry;
import app.manager.ServiceHub;

import navigation.FragmentNavigator;

import recent.RecentDataManager;

import app.auto.ServiceLocator;
import app.auto.AppShell;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class KwMediaSessionService extends MediaBrowserServiceCompat {
    /**
     * Holds metadata keyed by media id string. It is filled only by getMediaItems through
     * putMetadata, and getMediaItems clears it before each fill. Items are read back in
     * now-playing-list order rather than map order, so the TreeMap's key order does not affect
     * what clients see.
     */
    private static final TreeMap<String, MediaMetadataCompat> metadataCache = new TreeMap<>();

    /**
     * Resolved once, when the class is loaded, from the application's resources, so App must
     * already be initialised by then. Every metadata object built here stores it under the custom
     * "appName" key.
     */
    private static final String appName = App.getInstance().getResources().getString(R.string.app_name);

    /**
     * Set in onCreate and returned by getInstance. onBitmapLoaded uses it to reach the service
     * from a static download callback.
     */
    private static KwMediaSessionService instance;

    /**
     * Stays null until initMediaSession succeeds and becomes null again after releaseMediaSession.
     * Every method that uses it checks for null, so calls made during either of those windows are
     * skipped or only logged.
     */
    private MediaSessionCompat mediaSession;

    /**
     * Created together with the session in initMediaSession and passed to it as the handler for
     * controller commands.
     */
    private MediaSessionCallback callback;

    /**
     * Registered in onCreate and removed in onDestroy. State changes publish a playback state, and
     * cover changes rebuild metadata with the bitmap download allowed.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onStateChanged(@NonNull PlayerState playerState) {
            onPlayerStateChangeWithImage(playerState);
        }

        @Override
        public void onTypeChanged() {
            // The listener object itself is passed here, not the service.
            PlayerStateHelper.onPlayStart(this);
        }

        @Override
        public void onCoverChanged() {
            updateMetadata(true);
        }

        @Override
        public void onSeek(int position) {
            PlayerStateHelper.onPlayEvent(this, position);
        }
    };

    /**
     * Progress ticks go to handlePlayerState, which publishes the playback state without touching
     * metadata.
     */
    private final PlayerStateManager.PlayerProgressChangeListener playerStateConsumer = this::handlePlayerState;

    /**
     * A single builder is reused for every update, so each call overwrites the actions and state
     * while keeping any other field set earlier.
     */
    private final PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();

    /**
     * Reused for every updateQueue call; after a successful update it holds at most one item, the
     * current track.
     */
    private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();

    /**
     * Created lazily by connectMediaBrowser and disconnected in onDestroy. Because it is static,
     * it can outlive any one service instance.
     */
    private static MediaBrowserWrapper mediaBrowser = null;

    /**
     * Read once, at construction. It decides whether a visible MvFragment supplies the metadata,
     * and it is one of the inputs to supportsMv.
     */
    private final boolean supportMv;

    /**
     * ServiceLocator.provider must already be set when Android instantiates the service, or this
     * constructor fails.
     */
    public KwMediaSessionService() {
        AutoModeController playerController = ServiceLocator.provider.getPlayerController();
        supportMv = playerController.isMediaSessionEnabled();
    }


    /**
     * Used on the MV path instead of the controller's mapping. PAUSE, STOP, FAILED and INIT all
     * report STATE_PAUSED, so a failed or stopped player looks paused to clients; a status outside
     * the listed ones gives STATE_NONE.
     */
    public static int statusToPlaybackState(PlayerState.Status status) {
        switch (status) {
            case BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;

            case PLAYING:
                return PlaybackStateCompat.STATE_PLAYING;
            case PAUSE:
            case STOP:
            case FAILED:
            case INIT:
                return PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * Leaves the PlayerState-to-session mapping to the player controller, so different controllers
     * can report the same state differently.
     */
    public static int toPlaybackState(PlayerState state) {
        AutoModeController playerController = ServiceLocator.provider.getPlayerController();
        return playerController.getPlaybackState(state);
    }


    // maps the app's play mode to a MediaSession repeat mode
    private int toMediaRepeatMode(int mode) {
        // For example, mode 0 gives REPEAT_MODE_ONE and mode 2 gives REPEAT_MODE_ALL, while mode 1
        // or any other value falls to default and gives REPEAT_MODE_NONE.
        switch (mode) {
            case 0:
                return PlaybackStateCompat.REPEAT_MODE_ONE;
            case 2:
                return PlaybackStateCompat.REPEAT_MODE_ALL;
            default:
                break;
        }
        return PlaybackStateCompat.REPEAT_MODE_NONE;
    }

    /**
     * A wrapper that exists but is not connected is replaced with a new one and then connected,
     * not reconnected. An already connected wrapper is left alone and only logged.
     */
    public static void connectMediaBrowser() {
        if (mediaBrowser == null || !mediaBrowser.isConnected()) {
            Log.e("KwMediaSessionService", "播放服务connect");
            initMediaBrowser();
            mediaBrowser.connect();
        } else {
            KwLog.logInfo("KwMediaSessionService", "MediaBrowser is connected");
        }
    }

    /**
     * Stores id, album, artist, genre, title and duration, with the duration converted to
     * milliseconds; for example, 245 with TimeUnit.SECONDS becomes 245000. A second call with the
     * same id replaces the earlier entry.
     */
    private static void putMetadata(String id, String title, String artist, String album, String genre
            , long duration, TimeUnit unit, String subtitle, int iconResId, String description) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.MILLISECONDS.convert(duration, unit));
        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);

        metadataCache.put(id, builder.build());
    }

    /***
     * Puts the album art bitmap for the image url into the metadata builder,
     * falling back to the default bitmap and downloading the image if needed.
     *
     * @param imageUrl       image url
     * @param builder        metadata builder
     * @param downloadBitmap whether to download a bitmap that is not in memory
     */
    private static void fetchAlbumArt(@Nullable String imageUrl, @NonNull MediaMetadataCompat.Builder builder, boolean downloadBitmap) {
        // With no URL, the default bitmap is used and clearDownload is called before returning, so
        // no download is started for an empty address.
        if (TextUtils.isEmpty(imageUrl)) {
            KwLog.logDebug("KwMediaSessionService", "getMetadata()-[fetchBitmap]-imageUrl==empty");
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    MediaImageManager.INSTANCE.getDefaultBitmap());
            MediaImageManager.INSTANCE.clearDownload();
            return;
        }
        // On a memory miss, the default bitmap goes in now. When a requested download finishes,
        // onBitmapLoaded rebuilds metadata with downloadBitmap false, so the rebuild reads the
        // cached image and does not start another download.
        Bitmap bitmap = MediaImageManager.INSTANCE.getDisplayIcon(imageUrl);
        if (bitmap == null) {
            KwLog.logDebug("KwMediaSessionService", "getMetadata()-[fetchBitmap]-download-imageUrl:" + imageUrl);
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    MediaImageManager.INSTANCE.getDefaultBitmap());
            if (downloadBitmap) {
                MediaImageManager.INSTANCE.downloadDisplayIcon(imageUrl, bitmap1 -> onBitmapLoaded(bitmap1));
            }
        } else {
            KwLog.logDebug("KwMediaSessionService", "getMetadata()-[fetchBitmap]-直接用内存中的图");
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        }
    }

    /**
     * Returns one of four fixed long codes chosen by isAd. The values 1, 2 and 3 each get their
     * own code, and any other value, including 0, gets the last one.
     */
    public static long getPlaybackCode(int isAd) {
        switch (isAd) {
            case 1:
                return 3126L;
            case 2:
                return 3125L;
            case 3:
                return 3451L;
            default:
                return 3639L;
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static KwMediaSessionService getInstance() {
        return instance;
    }

    /**
     * Progress path: publishes the state through onPlaybackStateChange and leaves metadata
     * unchanged.
     */
    private void handlePlayerState(PlayerState playerState) {
        onPlaybackStateChange(playerState);
    }

    /**
     * The action mask comes from the controller for the given status. Speed 1.0 and the
     * elapsedRealtime timestamp let clients extrapolate the position while playing. The builder is
     * updated even when there is no session; the state is published only when one exists, and
     * publish errors are logged, not thrown.
     */
    private void updatePlaybackState(int status, int pos, boolean checkLike) {
        AutoModeController playerController = ServiceLocator.provider.getPlayerController();
        // Actions depend on status, so the controls a client offers follow the current state.
        long playCode = playerController.getPlaybackActions(status);
        playbackStateBuilder.setActions(playCode);
        playbackStateBuilder.setState(status, pos, 1.0f, SystemClock.elapsedRealtime());
        if (mediaSession != null) {
            try {
                mediaSession.setPlaybackState(playbackStateBuilder.build());
            } catch (Exception e) {
                KwLog.logError("KwMediaSessionService", "onPlaybackStateChange setPlaybackState exception " + e.getMessage());
            }
        }
    }

    /**
     * Mirrors the current item as a one-entry queue. With no content, the queue is emptied and
     * published. If metadata cannot be built, the method returns without changes. For content
     * types 1, 4 and 5, the queue is replaced by the current item; any other type republishes the
     * queue unchanged.
     */
    public void updateQueue() {
        if (mediaSession == null) {
            return;
        }
        PlayerStateManager psm = PlayerStateManager.getInstance();
        PlayerState playerState = psm.getPlayerState();
        PlayContent currentPlayContent = playerState.getContent();
        if (currentPlayContent == null) {
            queue.clear();
            try {
                mediaSession.setQueue(queue);
            } catch (Exception e) {
                KwLog.logError("KwMediaSessionService", "currentPlayContent null, setQueue exception " + e.getMessage());
            }
            return;
        }
        // Built without a bitmap, since queue items only need the description.
        MediaMetadataCompat mediaMetadataCompat = getMetadata2(false, false);
        if (mediaMetadataCompat == null) {
            return;
        }
        MediaDescriptionCompat description = mediaMetadataCompat.getDescription();
        switch (currentPlayContent.contentType) {
            case 1:
                queue.clear();
                // The description's hashCode serves as the queue item id.
                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
                break;
            case 4:
                queue.clear();
                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
                break;
            case 5:
                queue.clear();
                queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
                break;
            default:
                break;
        }
        try {
            mediaSession.setQueue(queue);
        } catch (Exception e) {
            KwLog.logError("KwMediaSessionService", "setQueue exception " + e.getMessage());
        }
    }

    /**
     * Pushes the app's play mode out to controllers. For example, mode 0 sets shuffle to NONE and
     * repeat to ONE, and mode 2 sets shuffle to NONE and repeat to ALL.
     */
    public void setRepeatMode(int mode) {
        KwLog.logInfo("KwMediaSessionService", "setRepeatMode:" + mode);

        if (mediaSession == null) {
            return;
        }
        try {
            // Mode 3 turns shuffle on and leaves the repeat mode as it was. Every other mode turns
            // shuffle off and goes through toMediaRepeatMode.
            if (mode == 3) {
                mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
            } else {
                mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
                int repeatMode = toMediaRepeatMode(mode);
                KwLog.logInfo("KwMediaSessionService", "setRepeatMode mediaMode:" + repeatMode);
                mediaSession.setRepeatMode(repeatMode);
            }
        } catch (Exception e) {
            KwLog.logError("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
        }
    }

    /**
     * setMetadata replaces the session's whole metadata with the lyrics metadata, so track fields
     * stay absent until the next updateMetadata call.
     */
    public void updateLyric(LyricsData lyricsData, LyricsDefine.DownloadStatus downloadStatus) {
        if (mediaSession == null) {
            KwLog.logWarn("KwMediaSessionService", "[updateLyric] mediaSession is null");
            return;
        }
        mediaSession.setMetadata(LyricsMetadataBuilder.INSTANCE.build(lyricsData, downloadStatus));
    }

    /**
     * Always includes the album art bitmap; downloadBitmap only controls whether a missing image
     * is fetched.
     */
    public void updateMetadata(boolean downloadBitmap) {
        updateMetadataImage(true, downloadBitmap);
    }

    /**
     * With putBitmap false, the metadata has no album art bitmap. If there is no session, the
     * metadata is still built and logged but not published.
     */
    public void updateMetadataImage(boolean putBitmap, boolean downloadBitmap) {
        KwLog.logDebug("KwMediaSessionService", "updateMediaSessionMetadataImage()-putImage:" + putBitmap + " downloadImage:" + downloadBitmap + ",sessionId:" + ServiceHub.getPlayerEvents().getAudioSessionId());
        MediaMetadataCompat mediaMetadataCompat = getMetadata2(putBitmap, downloadBitmap);
        if (mediaMetadataCompat == null) {
            KwLog.logDebug("KwMediaSessionService", "updateMediaSessionMetadataImage()- mediaMetadataCompat is null");
            return;
        }
        try {
            if (mediaSession != null) {
                mediaSession.setMetadata(mediaMetadataCompat);
            }
            // The log reads every key back from the built metadata, so it shows what clients
            // receive, including the custom appName and appLogo keys.
            KwLog.logInfo("KwMediaSessionService", "METADATA_KEY_MEDIA_ID:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    + ",METADATA_KEY_ALBUM:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    + ",METADATA_KEY_ARTIST:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                    + ",METADATA_KEY_TITLE:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    + ",METADATA_KEY_DURATION:" + mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    + ",METADATA_KEY_ALBUM_ART_URI:" + mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                    + ",APP_NAME:" + mediaMetadataCompat.getString("appName")
                    + ",METADATA_KEY_ALBUM_ART:" + mediaMetadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                    + ",APP_LOGO:" + mediaMetadataCompat.getBitmap("appLogo")
            );
        } catch (Exception e) {
            KwLog.logErrorWithThrowable("KwMediaSessionService", "updateMediaSessionMetadata(loadBitmap)-e:", e);
        }
    }

    /**
     * The app name and logo are always added first, so a missing fragment or track still gives
     * metadata holding only those two keys. Duration is taken as seconds and scaled; for example,
     * 200 becomes 200000 ms.
     */
    private static MediaMetadataCompat getMvMetadata(MvFragment mvFragment, boolean putBitmap, boolean downloadBitmap) {
        KwLog.logDebug("KwMediaSessionService", "[getMetadata] -putBitmap:" + putBitmap + " downloadBitmap:" + downloadBitmap);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("appName", appName);
        builder.putBitmap("appLogo", MediaImageManager.INSTANCE.getLogoBitmap());
        if (mvFragment == null) {
            KwLog.logError("KwMediaSessionService", "[getMVMetadata] error mvFragment is null");
            return builder.build();
        }
        KwMusic playMusic = mvFragment.getCurrentMusic();
        if (playMusic == null) {
            KwLog.logError("KwMediaSessionService", "[getMVMetadata] error music is null");
            return builder.build();
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playMusic.getId() + "");
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playMusic.getSourceTag());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playMusic.getArtist());
        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, playMusic.getName());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playMusic.getName());
        String uri = playMusic.getUrl();
        // playMusic.getUrl() is used both as the art URI and as the address handed to
        // fetchAlbumArt.
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, uri);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playMusic.getDuration() * 1000L);
        if (putBitmap) {
            fetchAlbumArt(uri, builder, downloadBitmap);
        }

        return builder.build();
    }

    /**
     * Returns null when the now-playing list is missing or empty, or when anything throws.
     * Otherwise it returns one playable item per non-null track, in list order.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        KwLog.logInfo("KwMediaSessionService", "[getMediaItems]");
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        MusicList list = ServiceHub.getPlayerEvents().getNowPlayList();
        try {
            // A list with no entries takes the else branch and yields null, not an empty list.
            if (list != null && list.size() != 0) {
                metadataCache.clear();
                for (Music music : list) {
                    if (music != null) {
                        // The track name fills title and genre, and duration is given in seconds.
                        // Two tracks with the same rid share one cache entry, so both produce
                        // items from whichever was written last.
                        putMetadata("" + music.rid, music.name, music.artist, music.album, music.name, music.duration,
                                TimeUnit.SECONDS, music.name, cn.zenrevik.kwmusixxxxx.R.drawable.app_logo, music.name);
                    }
                }

                // Items follow the order of the now-playing list. The cache is cleared first, so it
                // holds only entries from the current list.
                for (Music music : list) {
                    if (music != null) {
                        MediaMetadataCompat metaData = metadataCache.get("" + music.rid);
                        if (metaData != null) {
                            mediaItems.add(new MediaBrowserCompat.MediaItem(metaData.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            KwLog.logError("KwMediaSessionService", "getMediaItems e:" + e.getMessage());
            return null;
        }

        return mediaItems;
    }

    public MediaMetadataCompat getMetadata2(boolean putBitmap, boolean downloadBitmap) {
        // When MVs are supported and the MV screen is on top, its track describes the session
        // regardless of PlayerStateManager's content.
        if (supportMv) {
            Fragment fragment = FragmentNavigator.getTopFragment();
            if (fragment instanceof MvFragment) {
                return getMvMetadata((MvFragment) fragment, putBitmap, downloadBitmap);
            }
        }
        KwLog.logDebug("KwMediaSessionService", "getMetadata()-putBitmap:" + putBitmap + " downloadBitmap:" + downloadBitmap);
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        PlayContent currentPlayContent = state.getContent();
        // No content gives null, and callers such as updateQueue and updateMetadataImage then skip
        // publishing.
        if (currentPlayContent == null) {
            return null;
        }
        KwLog.logDebug("KwMediaSessionService", "[getMetadata()]-currentPlayContent.type:" + currentPlayContent.contentType);

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        // The app name and logo go into every result from here on, even when the type-specific
        // fields are missing.
        builder.putString("appName", appName);
        builder.putBitmap("appLogo", MediaImageManager.INSTANCE.getLogoBitmap());

        // Content types 1, 3 and 8 are handled as music, 7 as an audio ad, 4 as a book chapter and
        // 5 as FM; any other type gives only the app fields.
        switch (currentPlayContent.contentType) {
            case 1:
            case 3:
            case 8:
                Music currentPlayMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
                KwLog.logDebug("KwMediaSessionService", "[getMetadata()]-music:" + currentPlayMusic);
                // No current track: return metadata holding only the app name and logo.
                if (currentPlayMusic == null) {
                    return builder.build();
                } else {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentPlayMusic.rid + "");
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentPlayMusic.album);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentPlayMusic.artist);

                    builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, currentPlayMusic.name);
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayMusic.name);

                    AppShell provider = ServiceLocator.provider;
                    AutoModeController playerController = provider.getPlayerController();
                    // The controller's image URL takes priority; if the controller is null or
                    // returns an empty string, the track's own imageUrl is used.
                    String imageUrl = null;
                    if (playerController != null) {
                        imageUrl = playerController.getImageUrl(currentPlayMusic);
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, currentPlayMusic.imageUrl);
                    } else {
                        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUrl);
                    }

                    if (putBitmap) {
                        // The bitmap is loaded from the player state's local path, which is
                        // separate from the art URI set above.
                        fetchAlbumArt(state.getLocalPath(), builder, downloadBitmap);
                    }
                    // Duration comes from the player as reported, with no unit conversion here.
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ServiceHub.getPlayerEvents().getDuration());

                    // If the music cannot be a favorite, the rating type is set to RATING_NONE. If
                    // it can and the user is logged in, a heart rating from state.isFavorite() is
                    // added and the type is set to RATING_HEART. If it can but the user is logged
                    // out, neither is changed.
                    if (provider.getPlayerController().isRatingEnabled()) {
                        // Rating errors are logged and caught here, so the metadata is still
                        // returned without a rating.
                        try {
                            if (MusicListUtils.isSupportFavorite(currentPlayMusic)) {
                                int ratingType = getRatingType();
                                if (ratingType == RatingCompat.RATING_HEART) {
                                    builder.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING,
                                            RatingCompat.newHeartRating(state.isFavorite()));

                                    if (mediaSession != null) {
                                        mediaSession.setRatingType(ratingType);
                                        KwLog.logInfo("KwMediaSessionService", "setRatingType: " + ratingType);
                                    }
                                }
                            } else {
                                if (mediaSession != null) {
                                    mediaSession.setRatingType(RatingCompat.RATING_NONE);
                                    KwLog.logInfo("KwMediaSessionService", "isSupportFavorite setRatingType RATING_NONE");
                                }
                            }
                        } catch (Exception e) {
                            KwLog.logErrorWithThrowable("KwMediaSessionService", "setRating-e:", e);
                        }
                    }

                    return builder.build();
                }
            // Audio ad: the fields come from PlayerState, and the media id is its position as
            // text; for example, position 3 gives "3".
            case 7:
                KwLog.logDebug("KwMediaSessionService", "[getMetadata()]-TYPE_AUDIO_AD-title:" + state.getSongName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, state.getPosition() + "");
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, state.getAlbum());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, state.getSingerName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, state.getSongName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, state.getSongName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, state.getImageUrl());
                Music currentMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
                // The current track's duration is taken as seconds and scaled; for example, 30
                // gives 30000 ms, and no track gives 0.
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentMusic == null ? 0L : currentMusic.duration * 1000L);
                if (putBitmap) {
                    fetchAlbumArt(state.getLocalPath(), builder, downloadBitmap);
                }
                return builder.build();
            // Book chapter: this needs both a playing book in RecentDataManager and a current
            // chapter, or only the app fields are returned.
            case 4:
                BookBean currentPlayBook = TingShuPlayHelper.getInstance().getCurrentBook();
                ChapterBean currentPlayChapter = RecentDataManager.getInstance().getCurrentChapter();
                if (RecentDataManager.getInstance().getPlayingBook() == null || currentPlayChapter == null) {
                    return builder.build();
                }
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentPlayChapter.mRid + "");
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentPlayChapter.mBookName);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentPlayChapter.mArtist);
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, currentPlayChapter.mName);
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayChapter.mName);
                // Art URI order: the image of the current book from TingShuPlayHelper, then the
                // chapter's own image. If both are empty, the URI is omitted and the ids are
                // logged.
                String bookImgUrl = currentPlayBook != null ? currentPlayBook.mImgUrl : null;
                if (TextUtils.isEmpty(bookImgUrl)) {
                    bookImgUrl = currentPlayChapter.mImgUrl;
                }
                if (!TextUtils.isEmpty(bookImgUrl)) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, bookImgUrl);
                } else {
                    KwLog.logDebug("KwMediaSessionService", "book image url is null, " + "nowPlayChapter book Id: " + currentPlayChapter.mBookId + ", nowPlayChapter rid: " + currentPlayChapter.mRid);
                }
                if (putBitmap) {
                    fetchAlbumArt(state.getLocalPath(), builder, downloadBitmap);
                }
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TingShuPlayHelper.getInstance().getDuration());
                return builder.build();
            // FM: no duration and no art are set. Album and artist both carry the FM name, and
            // genre and title both carry the channel id.
            case 5:
                FMContent fmContent = ServiceHub.getPlayerControl().getCurrentFm();
                if (fmContent == null) {
                    return builder.build();
                }
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, fmContent.getContentId());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, fmContent.getName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, fmContent.getName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, ManagerRegistry.getMusicService().getChannelId());
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, ManagerRegistry.getMusicService().getChannelId());
                return builder.build();
            default:
                break;
        }
        return builder.build();
    }

    /**
     * The raw key code is first remapped by the controller. The method returns early when
     * supportsMv() is false, when there is no session, or when the session is inactive. If
     * isActive itself throws, the error is logged and the broadcast still goes out.
     */
    public void handleAction(int originKeycode) {
        AutoModeController playerController = ServiceLocator.provider.getPlayerController();
        int keycode = playerController.mapKeyCode(originKeycode);
        KwLog.logInfo("KwMediaSessionService", "[handleAction] originKeycode: " + originKeycode + " keycode:" + keycode);
        if (!supportsMv()) {
            KwLog.logWarn("KwMediaSessionService", "[handleAction] do not supportMV, " + keycode);
            return;
        }

        if (mediaSession == null) {
            KwLog.logWarn("KwMediaSessionService", "[handleAction] session is null, " + keycode);
            return;
        }
        try {
            if (!mediaSession.isActive()) {
                KwLog.logWarn("KwMediaSessionService", "[handleAction] session is not active, " + keycode);
                return;
            }
        } catch (Exception e) {
            KwLog.logError("KwMediaSessionService", "[handleAction] check isActive exception " + e.getMessage());
        }
        // The intent names no component or package, so any receiver registered for this action
        // gets it.
        Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.MEDIA_BUTTON");
        String action = null;
        KwLog.logInfo("KwMediaSessionService", "[handleAction] Received key code = " + keycode);
        switch (keycode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "MEDIA_PRE";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "MEDIA_NEXT";
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = "MEDIA_PLAY_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "MEDIA_PLAY";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "MEDIA_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "MEDIA_STOP";
                break;
            case KeyEvent.KEYCODE_MUTE:
                action = "MEDIA_MUTE";
                break;
            // Key codes not listed leave action null, and the broadcast is still sent with a null
            // EXTRA.
            default:
                break;
        }
        KwLog.logInfo("KwMediaSessionService", "[handleAction] " + action);
        intent.putExtra("EXTRA", action);
        // This extra is set on every broadcast from here, whatever key produced it.
        intent.putExtra("Hardware_MediaButton", true);
        sendBroadcast(intent);
    }

    /**
     * instance is set first so callbacks can reach the service. The session is created now unless
     * the controller asks to delay it, and in that case updateQueue returns at once. The listeners
     * are added afterwards, and the controller is told last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("KwMediaSessionService", "onCreate");
        instance = this;
        AutoModeController playerController = ServiceLocator.provider.getPlayerController();
        if (!playerController.isDelayInitSession()) {
            initMediaSession();
        }
        updateQueue();

        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
        PlayerStateManager.getInstance().addPlayerProgressChangeListener(playerStateConsumer);
        playerController.onSessionCreated(this);
    }

    /**
     * The session is released before the listeners are removed. The static browser is disconnected
     * but kept, so a later connectMediaBrowser sees it as not connected and builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaSession();
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
        PlayerStateManager.getInstance().removePlayerProgressChangeListener(playerStateConsumer);
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            KwLog.logInfo("KwMediaSessionService", "MediaBrowser stop");
        }
        AutoModeController playerController = ServiceLocator.provider.getPlayerController();
        playerController.onSessionDestroyed(this);
    }

    /**
     * Every client, whatever its package or uid, gets the same root with no extras; a null return
     * would refuse the connection, and this method never returns one.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        return new BrowserRoot("cn.zenrevik.kwmusiccar", null);
    }

    /**
     * parentId is not read; every parent gets the now-playing items. The result is detached and
     * then sent on the same call, and a null list from getMediaItems is passed through unchanged.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.detach();
        result.sendResult(getMediaItems());
    }

    /**
     * App initialisation is ensured before the intent is handed to the controller's handler, which
     * may be null and is then skipped.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("KwMediaSessionService", "onStartCommand : " + startId);
        AppInitHelper.ensureInit(this);
        IntentHandler networkHelper = ServiceLocator.provider.getNetworkHelper();
        if (networkHelper != null) {
            networkHelper.onIntent(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing when a session already exists, so repeated calls are harmless. Any exception is
     * logged, and mediaSession keeps whatever value it had reached before the failure.
     */
    public void initMediaSession() {
        KwLog.logInfo("KwMediaSessionService", " initMediaSession mSession:" + mediaSession);
        if (mediaSession == null) {
            try {
                mediaSession = new MediaSessionCompat(this, "KwMediaSessionService");
                // These flags declare that the session accepts media buttons, transport controls
                // and queue commands through the callback set next.
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                        | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

                callback = new MediaSessionCallback();

                mediaSession.setCallback(callback);
                mediaSession.setActive(true);
                AutoModeController playerController = ServiceLocator.provider.getPlayerController();
                // Heart ratings are offered only when the controller enables ratings and the user
                // is logged in; see getRatingType.
                if (playerController.isRatingEnabled()) {
                    int ratingType = getRatingType();
                    mediaSession.setRatingType(ratingType);
                    KwLog.logInfo("KwMediaSessionService", "initMediaSession setRatingType: " + ratingType);
                }
                // The session starts with REPEAT_MODE_ALL until setRepeatMode reports the app's
                // actual mode.
                mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);

                Intent intentFromNotification = new Intent(KwApp.getInstance().getApplicationContext(), WelcomeActivity.class);
                intentFromNotification.setAction("cn.zenrevik.kwmusicauto.action.PAGE_OPERATION");
                intentFromNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentFromNotification.putExtra("kuwo_key", "MediaSessionJump");
                intentFromNotification.putExtra("key_page", "playing");
                intentFromNotification.putExtra("open", true);
                // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same
                // PendingIntent and refreshes its extras instead of making a second one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        0,
                        intentFromNotification,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mediaSession.setSessionActivity(pendingIntent);

                // The token lets MediaBrowser clients obtain a controller for this session.
                setSessionToken(mediaSession.getSessionToken());
                // Publishes a state from a fresh PlayerState first, then metadata with the bitmap
                // download allowed.
                onPlayerStateChangeWithImage(new PlayerState());
                updateMetadataImage(true, true);
            } catch (Exception e) {
                KwLog.logError("KwMediaSessionService", " initMediaSession error:" + e.getMessage());
            }
        }
    }

    /**
     * Returns false only when MVs are unsupported and the MV screen is showing; every other
     * combination gives true.
     */
    public boolean supportsMv() {
        return supportMv || !MvFragment.isMvShowing();
    }

    /**
     * The MV player reports a status and position directly, and the local statusToPlaybackState
     * mapping is used instead of the controller's.
     */
    public void onMvPlaybackStateChange(PlayerState.Status status, int pos) {
        if (mediaSession == null) {
            KwLog.logWarn("KwMediaSessionService", "[onMVPlaybackStateChange] mSession is null");
            return;
        }
        int code = statusToPlaybackState(status);
        updatePlaybackState(code, pos, true);
    }

    /**
     * Differs from onPlayerStateChangeWithImage only in passing false as the last argument to
     * updatePlaybackState.
     */
    public void onPlaybackStateChange(PlayerState playerState) {
        int code = toPlaybackState(playerState);
        updatePlaybackState(code, playerState.getProgress(), false);
    }

    public void onPlayerStateChangeWithImage(PlayerState playerState) {
        int code = toPlaybackState(playerState);
        updatePlaybackState(code, playerState.getProgress(), true);
    }


    /**
     * The callback is detached before release. The field is nulled even if release throws, so
     * initMediaSession can later build a new session.
     */
    public void releaseMediaSession() {
        if (mediaSession != null) {
            KwLog.logInfo("KwMediaSessionService", "release");
            try {
                mediaSession.setCallback(null);
                mediaSession.release();
            } catch (Exception e) {
                KwLog.logError("KwMediaSessionService", "release exception " + e.getMessage());
            }
            mediaSession = null;
        }
    }

    /**
     * Runs as the download callback; it rebuilds metadata without allowing another download, then
     * returns null where a Kotlin Unit is expected.
     */
    private static Unit onBitmapLoaded(Bitmap bitmap) {
        KwMediaSessionService service = getInstance();
        service.updateMetadata(false);
        return null;
    }

    /**
     * Ignored when there is no session; errors from the session are logged.
     */
    public void setActive(boolean isActive) {
        KwLog.logInfo("KwMediaSessionService", "setActive active:" + isActive);
        if (mediaSession != null) {
            try {
                mediaSession.setActive(isActive);
            } catch (Exception e) {
                KwLog.logError("KwMediaSessionService", "setActive exception " + e.getMessage());
            }
        }
    }

    /**
     * Heart when the login is valid, otherwise RATING_NONE; both initMediaSession and getMetadata2
     * use this value.
     */
    private int getRatingType() {
        boolean isLogin = UserInfoHelper.isLoginValid();
        return isLogin ? RatingCompat.RATING_HEART : RatingCompat.RATING_NONE;
    }

    /**
     * The wrapper is built on the application context, and its onConnected callback does nothing.
     */
    private static void initMediaBrowser() {
        mediaBrowser = new MediaBrowserWrapper(App.getInstance());
        mediaBrowser.setConnectionCallback(new MediaBrowserWrapper.ConnectionCallback() {
            @Override
            public void onConnected() {

            }
        });
    }

    /**
     * metadata holds the last result of onPrepare. onPlay prepares only when it is null, and the
     * skip commands clear it before preparing again.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private MediaMetadataCompat metadata = null;

        /**
         * Queue edits from controllers are accepted and have no effect.
         */
        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            KwLog.logInfo("KwMediaSessionService", "[onCustomAction] action = " + action);
        }

        /**
         * The first play after creation, or after a skip cleared the cache, publishes metadata
         * before the play key is broadcast.
         */
        @Override
        public void onPlay() {
            if (metadata == null) {
                onPrepare();
            }
            KwLog.logInfo("KwMediaSessionService", "开始播放");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_PLAY);
        }

        /**
         * Returns without changes when the player has no current track, whatever the content type.
         * Otherwise it builds metadata with the bitmap download allowed and publishes it.
         */
        @Override
        public void onPrepare() {
            KwLog.logInfo("KwMediaSessionService", "准备播放,ServiceConnected:" + MainService.isConnected());
            Music currentMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
            if (currentMusic == null) {
                return;
            }
            metadata = getMetadata2(true, true);
            if (mediaSession != null && metadata != null) {
                try {
                    KwLog.logInfo("KwMediaSessionService", "METADATA_KEY_MEDIA_ID:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                            + ",METADATA_KEY_ALBUM:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                            + ",METADATA_KEY_ARTIST:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                            + ",METADATA_KEY_TITLE:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                            + ",METADATA_KEY_ALBUM_ART_URI:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                            + ",APP_NAME:" + metadata.getString("appName")
                            + ",METADATA_KEY_ALBUM_ART:" + metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                            + ",APP_LOGO:" + metadata.getBitmap("appLogo")
                    );
                    mediaSession.setMetadata(metadata);
                } catch (Exception e) {
                    KwLog.logError("KwMediaSessionService", "onPrepare setMetadata exception " + e.getMessage());
                }
            }
        }

        /**
         * A stop from a controller becomes a broadcast stop key; the session itself is left
         * active.
         */
        @Override
        public void onStop() {
            KwLog.logInfo("KwMediaSessionService", "onStop isActive:");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_STOP);
        }

        /**
         * The cached metadata is cleared, the next key is broadcast, and metadata is then rebuilt
         * from whatever the player reports at that moment.
         */
        @Override
        public void onSkipToNext() {
            metadata = null;
            KwLog.logInfo("KwMediaSessionService", "下一首");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_NEXT);
            onPrepare();
        }

        @Override
        public void onSkipToPrevious() {
            metadata = null;
            KwLog.logInfo("KwMediaSessionService", "上一首");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            onPrepare();
        }

        /**
         * Seeks 3000 ahead of the current position. The reported state carries the position read
         * before the seek; for example, 60000 seeks to 63000 but reports 60000.
         */
        @Override
        public void onFastForward() {
            KwLog.logInfo("KwMediaSessionService", "onFastForward");
            int pos = ServiceHub.getPlayerEvents().getCurrentPos();
            ServiceHub.getPlayerEvents().seek(pos + 3000);
            KwMediaSessionService.this.updatePlaybackState(PlaybackStateCompat.STATE_FAST_FORWARDING, pos, false);
        }

        @Override
        public void onPause() {
            KwLog.logInfo("KwMediaSessionService", "onPause");
            KwMediaSessionService.this.handleAction(KeyEvent.KEYCODE_MEDIA_PAUSE);

        }

        /**
         * Seeks 3000 back. For example, 60000 seeks to 57000, and a position of 2000 passes -1000
         * to seek unchanged.
         */
        @Override
        public void onRewind() {
            KwLog.logInfo("KwMediaSessionService", "onRewind");
            int pos = ServiceHub.getPlayerEvents().getCurrentPos();
            ServiceHub.getPlayerEvents().seek(pos - 3000);
            KwMediaSessionService.this.updatePlaybackState(PlaybackStateCompat.STATE_REWINDING, pos, false);
        }

        @Override
        public void onSeekTo(long pos) {
            KwLog.logInfo("KwMediaSessionService", "onSeekTo:" + pos);
            // The long position is cast to int before seeking.
            ServiceHub.getPlayerEvents().seek((int) pos);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            KwLog.logWarn("KwMediaSessionService", "[onMediaButtonEvent] " + event);
            // After logging, the default handling turns the key into onPlay, onPause, skip and
            // similar calls on this callback.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            KwLog.logInfo("KwMediaSessionService", "onSetRating");
            // The rating argument is not read; for a current track, changeFavorite is called with
            // 1.
            Music currentPlayMusic = ServiceHub.getPlayerEvents().getCurrentMusic();
            if (currentPlayMusic != null) {
                MusicListUtils.changeFavorite(currentPlayMusic, 1);
            }
        }

        @Override
        public void onSetRepeatMode(int mode) { // play mode
            KwLog.logInfo("KwMediaSessionService", "onSetRepeatMode:" + mode);

            if (mediaSession == null) {
                return;
            }
            try {
                // REPEAT_MODE_ONE maps to MEDIA_ONE, ALL to MEDIA_CIRCLE and NONE to MEDIA_ORDER.
                // Any other mode matches no case and changes nothing.
                switch (mode) {
                    case PlaybackStateCompat.REPEAT_MODE_ONE:
                        PlayerStateManager.getInstance().setPlayMode("MEDIA_ONE");
                        break;
                    case PlaybackStateCompat.REPEAT_MODE_ALL:
                        PlayerStateManager.getInstance().setPlayMode("MEDIA_CIRCLE");
                        break;
                    case PlaybackStateCompat.REPEAT_MODE_NONE:
                        PlayerStateManager.getInstance().setPlayMode("MEDIA_ORDER");
                        break;
                }
            } catch (Exception e) {
                KwLog.logError("KwMediaSessionService", "onSetRepeatMode exception " + e.getMessage());
            }
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            KwLog.logInfo("KwMediaSessionService", "onSetShuffleMode:" + shuffleMode);
            if (mediaSession == null) {
                return;
            }
            // Only SHUFFLE_MODE_ALL acts, by selecting MEDIA_RANDOM; turning shuffle off leaves
            // the play mode as it was.
            if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
                try {
                    PlayerStateManager.getInstance().setPlayMode("MEDIA_RANDOM");
                } catch (Exception e) {
                    KwLog.logError("KwMediaSessionService", "onSetShuffleMode exception " + e.getMessage());
                }
            }
        }
    }
}
