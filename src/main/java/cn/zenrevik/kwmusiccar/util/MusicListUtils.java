/*
 * Static helpers that the song screens call around the list, player, cache and download managers
 * reached through ServiceHub. A song with rid above zero counts as online; rid zero or below marks
 * a local song, which cannot be favourited, downloaded or switched in quality. Many public methods
 * only forward to one implementation (attachSource, toggleFavorite, downloadMusic,
 * refreshFavoriteState, canFavorite), so a change there reaches every alias. Favourite, download,
 * queue and effect actions report to the user through a forced toast.
 */
package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import app.manager.ServiceHub;
import c5.SongFavoriteManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.statistics.SourceType;

/**
 * What the song lists do with songs: play source, favourites, downloads, the recent list, and
 * which of the player's features a song supports. Several names stand for one action (callers
 * name them differently).
 */
public final class MusicListUtils {
    /** Songs larger than this take long to buffer. */
    private static final long LARGE_FILE = 20L * 1024 * 1024;

    /**
     * Told once per deleteMusics call: onFailure for empty input or when nothing was removed,
     * onSuccess otherwise.
     */
    public interface DeleteCallback {
        void onSuccess();

        void onFailure();
    }

    private MusicListUtils() {
    }

    // Play source: each song gets the source path of the page it was shown on.

    public static void attachSource(List<Music> musics, SourceType source, boolean withName) {
        // A null list or source leaves every song untouched; null entries inside the list are
        // skipped.
        if (musics == null || source == null) {
            return;
        }
        // Computed once, so every song shares the same path.
        String path = source.generatePath();
        for (Music music : musics) {
            if (music == null) {
                continue;
            }
            // With withName set and a non-empty name, a path P and a song named A give "P->A";
            // otherwise the song gets P alone. srcPath mirrors psrc.
            music.psrc = withName && !TextUtils.isEmpty(music.name) ? path + "->" + music.name : path;
            music.srcPath = music.psrc;
        }
    }

    public static void attachSource(MusicList list, SourceType source, boolean withName) {
        if (list != null) {
            attachSource(list.getMusics(), source, withName);
        }
    }

    public static void applySource(List<Music> musics, SourceType source, boolean withName) {
        attachSource(musics, source, withName);
    }

    public static void attachSourceType(List<Music> musics, SourceType source, boolean withName) {
        attachSource(musics, source, withName);
    }

    public static void applySourceType(List<Music> musics, SourceType source, boolean withName) {
        attachSource(musics, source, withName);
    }

    /**
     * Always appends the song name; showListPage and showLocalList below do the same.
     */
    public static void applySourceType(MusicList list, SourceType source) {
        attachSource(list, source, true);
    }

    public static void applyLocalSourceType(MusicList list, SourceType source, boolean withName) {
        attachSource(list, source, withName);
    }

    public static void fillSourceType(List<Music> musics, SourceType source, boolean withName) {
        attachSource(musics, source, withName);
    }

    public static void saveMusicList(List<Music> musics, SourceType source, boolean withName) {
        attachSource(musics, source, withName);
    }

    public static void applyMusicList(List<Music> musics, SourceType source, boolean withName) {
        attachSource(musics, source, withName);
    }

    public static void showMusicList(MusicList list, SourceType source, boolean withName) {
        attachSource(list, source, withName);
    }

    public static void showListPage(MusicList list, SourceType source) {
        attachSource(list, source, true);
    }

    public static void showLocalList(MusicList list, SourceType source) {
        attachSource(list, source, true);
    }

    // Favourites ("我喜欢听").

    public static boolean canFavorite(Music music) {
        // Only online songs (rid above zero) can be favourited; null gives false.
        return music != null && music.rid > 0;
    }

    public static boolean isSupportFavorite(Music music) {
        return canFavorite(music);
    }

    public static boolean canCollect(Music music) {
        return canFavorite(music);
    }

    public static boolean supportsLike(Music music) {
        return canFavorite(music);
    }

    private static MusicList favoriteList() {
        // isFavorite treats a null result as not a favourite.
        return ServiceHub.getListMgr().getFirstMusicList(ListType.LIST_MY_FAVORITE);
    }

    public static boolean isFavorite(Music music) {
        MusicList list = favoriteList();
        // Matches by rid, so another Music object with the same rid counts as the same song.
        return music != null && list != null && list.indexOfRid(music.rid) >= 0;
    }

    /**
     * Adds the song to the favourites, or removes it when it is there. from tells where the tap
     * came from. Returns whether the song is a favourite now.
     */
    public static boolean toggleFavorite(Music music, int from) {
        // Local songs are refused before the list is touched; false then means nothing changed.
        if (!canFavorite(music)) {
            ToastUtils.postToastForced("本地歌曲暂不支持收藏");
            return false;
        }
        String listName = ListType.LIST_MY_FAVORITE.getName();
        boolean favorite;
        if (isFavorite(music)) {
            ServiceHub.getListMgr().removeMusic(listName, music);
            favorite = false;
        } else {
            // New favourites go to the front, so the latest appears first.
            ServiceHub.getListMgr().addMusicToFront(listName, music);
            favorite = true;
        }
        ToastUtils.postToastForced(favorite ? "已收藏到我喜欢听" : "已取消收藏");
        return favorite;
    }

    public static boolean toggleLike(Music music, int from) {
        return toggleFavorite(music, from);
    }

    public static boolean toggleDisabledFavorite(Music music, int from) {
        return toggleFavorite(music, from);
    }

    public static boolean collect(Music music, int from) {
        return toggleFavorite(music, from);
    }

    public static boolean changeFavorite(Music music, int from) {
        return toggleFavorite(music, from);
    }

    public static boolean likeMusic(Music music, int from) {
        return toggleFavorite(music, from);
    }

    /**
     * Despite the menu name, this overload toggles the favourite; the (Activity, Music) overload
     * opens the download flow.
     */
    public static boolean showMusicMenu(Music music, int from) {
        return toggleFavorite(music, from);
    }

    public static void refreshFavoriteState() {
        SongFavoriteManager.getInstance().refresh();
    }

    public static void prepareCollectedList() {
        refreshFavoriteState();
    }

    public static void init() {
        refreshFavoriteState();
    }

    public static void refreshMusicLists() {
        refreshFavoriteState();
    }

    public static void prepareLocalData() {
        LocalMusicScanner.getInstance().checkLocalMusicExist(null);
    }

    // Downloads.

    public static boolean isDownloadHidden() {
        // Downloads are hidden whenever the cache manager has them off; canDownload then refuses
        // every song.
        return !ServiceHub.getCacheMgr().isDownloadEnabled();
    }

    public static boolean isDownloadDisabled() {
        return isDownloadHidden();
    }

    /** Online songs that are not vinyl records can be downloaded. */
    public static boolean canDownload(Music music) {
        // Requires an online song whose songType is not 1, with downloads enabled.
        return music != null && music.rid > 0 && music.songType != 1 && !isDownloadHidden();
    }

    public static boolean supportsDownload(Music music) {
        return canDownload(music);
    }

    public static boolean isDownloaded(Music music) {
        if (music == null) {
            return false;
        }
        MusicList list = ServiceHub.getListMgr().getFirstMusicList(ListType.LIST_DOWNLOAD_FINISHED);
        // Found only by rid in the finished-downloads list, so a local song (rid 0 or below) is
        // never reported as downloaded.
        return list != null && music.rid > 0 && list.indexOfRid(music.rid) >= 0;
    }

    /** Shows the quality choice; the chosen quality is downloaded. */
    public static void downloadMusic(Activity activity, Music music) {
        // Checked in this order so that an unsupported song gets its own notice before the
        // already-downloaded one; the dialog opens only when both checks pass.
        if (!canDownload(music)) {
            ToastUtils.postToastForced("该歌曲暂不支持下载");
            return;
        }
        if (isDownloaded(music)) {
            ToastUtils.postToastForced("歌曲已下载");
            return;
        }
        // the quality confirmed in the dialog is downloaded
        DialogUtils.showMusicPickDialog(activity, music, (item, position) -> startDownload(music, item.qualityOrdinal) == 0);
    }

    public static void download(Activity activity, Music music) {
        downloadMusic(activity, music);
    }

    public static void showMusicMenu(Activity activity, Music music) {
        downloadMusic(activity, music);
    }

    /** Downloads the song in the given quality (MusicQuality ordinal); 0 when added, -3 if not. */
    public static int startDownload(Music music, int quality) {
        if (!canDownload(music)) {
            return -3;
        }
        MusicQuality[] qualities = MusicQuality.values();
        // The ordinal is clamped into range: -1 picks the first quality and a value past the end
        // picks the last, e.g. 9 with four qualities picks index 3.
        ServiceHub.getDownloadMgr().playMusic(music, qualities[Math.min(Math.max(quality, 0), qualities.length - 1)], false);
        return 0;
    }

    // The play queue.

    /** Puts the song after the one playing; it plays next. */
    public static void handleMusicAction(Activity activity, Music music) {
        MusicList playing = ServiceHub.getPlayerEvents().getPlayList();
        // With no queue or no song, it returns without a toast.
        if (music == null || playing == null) {
            return;
        }
        // The song goes in at current index + 1; e.g. while index 4 plays, it lands at 5 and the
        // songs after it shift one place.
        int index = ServiceHub.getPlayerEvents().getCurrentIndex();
        ServiceHub.getListMgr().insertMusicsAt(playing.getName(), Collections.singletonList(music), index + 1);
        ToastUtils.postToastForced("已添加到下一首播放");
    }

    public static void clearPlayingList() {
        ServiceHub.getPlayerEvents().reset();
    }

    public static void reset() {
        clearPlayingList();
    }

    public static void addRecentPlay(Music music) {
        if (music != null) {
            // Put at the front of the recent list, so the latest play comes first; a null song is
            // ignored.
            ServiceHub.getListMgr().addMusicToFront(ListType.LIST_RECENTLY_PLAY.getName(), music);
        }
    }

    /**
     * Removes the songs from the list. When the list is the play queue and the song playing is
     * among them, the next one plays.
     */
    public static void deleteMusics(Activity activity, MusicList list, List<Music> musics, DeleteCallback callback) {
        // A null list or a null or empty song list gives onFailure with no manager call.
        if (list == null || musics == null || musics.isEmpty()) {
            if (callback != null) callback.onFailure();
            return;
        }
        Music current = ServiceHub.getPlayerEvents().getCurrentMusic();
        MusicList playing = ServiceHub.getPlayerEvents().getPlayList();
        // Decided before removal, while the song playing is still in the list; the list counts as
        // the queue when the names match.
        boolean deletesCurrent = current != null && musics.contains(current)
                && playing != null && TextUtils.equals(playing.getName(), list.getName());
        int removed = ServiceHub.getListMgr().removeMusics(list.getName(), musics);
        // When nothing was removed, the player is left as it was.
        if (removed <= 0) {
            if (callback != null) callback.onFailure();
            return;
        }
        if (deletesCurrent) {
            // With the playing song gone, an emptied list stops playback; otherwise the next song
            // starts.
            if (list.isEmpty()) {
                ServiceHub.getPlayerEvents().stop();
            } else {
                ServiceHub.getPlayerEvents().playNext();
            }
        }
        if (callback != null) callback.onSuccess();
    }

    // What a song supports.

    public static boolean isLocal(Music music) {
        // The counterpart of canFavorite: rid zero or below.
        return music != null && music.rid <= 0;
    }

    public static boolean isLocalCached(Music music) {
        // True only when the song's filePath names an existing file.
        return music != null && FileUtils2.isFileExist(music.filePath);
    }

    public static boolean isLargeFile(Music music) {
        // Over 20 MiB (20,971,520 bytes); a file of exactly that size is not large.
        return music != null && music.fileSize > LARGE_FILE;
    }

    public static boolean isLargeMusic(Music music) {
        return isLargeFile(music);
    }

    /** 5.1 songs (musicType 3) play without sound effects. */
    public static boolean isSoundEffectUnsupported(Music music) {
        // A null song also counts as unsupported, so supportsSoundEffect(null) is false.
        return music == null || music.musicType == 3;
    }

    public static boolean supportsSoundEffect(Music music) {
        return !isSoundEffectUnsupported(music);
    }

    public static boolean supportsEffect(Music music) {
        return supportsSoundEffect(music);
    }

    /** True (with a notice) when the song playing takes no sound effect. */
    public static boolean isBlocked(Activity activity) {
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        // Nothing playing gives false and no toast.
        if (music != null && isSoundEffectUnsupported(music)) {
            ToastUtils.postToastForced("当前歌曲不支持音效");
            return true;
        }
        return false;
    }

    public static boolean supportsMv(Music music) {
        return music != null && music.hasMv;
    }

    public static boolean supportsQualitySwitch(Music music) {
        // Same test as canFavorite: online songs only.
        return music != null && music.rid > 0;
    }

    public static boolean supportsLyricView(Music music) {
        return music != null;
    }

    public static boolean isSpectrumSupported() {
        // Spectrum is off in lite mode.
        return !AppUtils.isLiteMode();
    }
}
