/*
 * Turns a tap on an artist name into navigation to that artist's song list, either for the
 * now-playing track (onClick) or for an album page (onAlbumClick). A track or album with one
 * artist navigates directly. Otherwise the artist list is fetched through KwApiV2 by rid or album
 * id, cached in artistList under the key artistMusicId, and shown in a MultiArtistDialog whose
 * selection calls goToArtistPage. loadingId drops repeated requests for the same id while one is
 * in flight, and all of this state lives on the instance bound to the given Fragment.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.manager.ServiceHub;
import app.manager.ToastUtil;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.dialog.MultiArtistDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.open.KwApiV2;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import model.ArtistInfo2;

import java.util.List;

/**
 * 😄 点击歌手名跳转逻辑
 *
 */
public class ArtistClickHelper {
    private static final String TAG = "ArtistClickHelper";
    private final Fragment fragment;
    /**
     * Holds the artist id read from AlbumInfo in onAlbumClick, despite its name; when the album
     * artist fetch fails it is the fallback page to open, and 0 means there is no fallback.
     */
    private long albumId = 0;
    /**
     * Key of the cached artistList: the rid or album id of the last successful fetch, compared
     * before the cache is reused.
     */
    private long artistMusicId;
    /**
     * 0 means idle; both fetch paths share it, so only a repeat for the same id is dropped, and
     * each result callback resets it.
     */
    private long loadingId = 0; // 请求job
    /**
     * Null until the first successful fetch; replaced by every later successful fetch of either
     * kind.
     */
    private List<ArtistInfo2> artistList;

    public ArtistClickHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 检查是否要显示多歌手弹窗
     */
    private void checkMultiArtists() {
        Music nowPlayingMusic = ServiceHub.getPlayerEvents().getNowPlayingMusic();
        if (nowPlayingMusic == null) {
            KwLog.logError(TAG, "checkMultiArtists nowPlayingMusic is null !");
            return;
        }
        // The cache is reused only when it was fetched for the same track; once playback moves to
        // another rid, the list is fetched again.
        boolean shouldShowMultiArtistsDialog =
                nowPlayingMusic.rid == artistMusicId && artistList != null;
        if (shouldShowMultiArtistsDialog) {
            showMultiArtistsDialog();
        } else {
            fetchMultiArtistList();
        }
    }

    private void checkAlbumArtists(long albumId) {
        // Same cache rule as checkMultiArtists, keyed by album id instead of rid.
        boolean shouldShowMultiArtistsDialog =
                albumId == artistMusicId && artistList != null;
        if (shouldShowMultiArtistsDialog) {
            handleArtistsDialog(albumId);
        } else {
            fetchMultiArtistListById(albumId);
        }
    }

    /**
     * 请求歌手列表
     * <p>
     * 需要从输入中的数据判断是否需要重新请求. 避免快速点击引起多次请求
     */
    private void fetchMultiArtistList() {
        Music nowPlayingMusicCopy = ServiceHub.getPlayerEvents().getNowPlayingMusic();
        if (nowPlayingMusicCopy == null) {
            KwLog.logError(TAG, "fetchMultiArtistList nowPlayingMusic is null !");
            return;
        }
        long rid = nowPlayingMusicCopy.rid;
        // A quick double tap sets loadingId to the rid on the first tap and returns here on the
        // second, until onMultiArtistsFetched puts it back to 0.
        if (loadingId == rid) {
            KwLog.logInfo(TAG, "fetchMultiArtistList Rid is loading !");
            return;
        } else {
            loadingId = rid;
        }

        // The callback runs later with the rid captured now, so the result is keyed to the track
        // at request time even if playback has moved on since.
        KwApiV2.fetchArtistsByRid(rid, data -> {
            onMultiArtistsFetched(rid, data);
        });
    }

    private void fetchMultiArtistListById(long albumId) {
        if (loadingId == albumId) {
            KwLog.logError(TAG, "fetchMultiArtistListById Rid is loading !");
            return;
        } else {
            loadingId = albumId;
        }

        KwApiV2.fetchArtistsByAlbumId(albumId, data -> {
            onMultiArtistsFetchedById(albumId, data);
        });
    }

    private Context getContext() {
        if (fragment == null) {
            KwLog.logError(TAG, "getContext fragment info is null !");
            return null;
        }
        return fragment.getContext();
    }

    private View getView() {
        if (fragment == null) {
            KwLog.logError(TAG, "getView fragment is null !");
            return null;
        }
        return fragment.getView();
    }

    /**
     * 跳转到歌手的歌曲列表
     */
    private void goToArtistPage(long artistId) {
        // An id of 0 is treated as no artist, so nothing opens.
        if (artistId == 0) {
            KwLog.logError(TAG, "goToArtistPage artistId == 0 !");
            return;
        }
        // Without a fragment view the helper does not navigate, even though navigateTo itself does
        // not use the view.
        if (getView() == null) {
            KwLog.logError(TAG, "goToArtistPage view is null !");
            return;
        }
        // 跳转到歌手的歌曲列表
        BaseQukuItem artistInfo = new ArtistInfo();
        // Only the id is set; the item is passed to ArtistMusicFragment under the bundle key
        // "artistInfo".
        artistInfo.setId(String.valueOf(artistId));
        FragmentNavigator.navigateTo(ArtistMusicFragment.class, BundleUtils.create().put("artistInfo", artistInfo).build());
    }

    /**
     * 处理歌手列表弹窗
     */
    private void handleArtistsDialog(long albumId) {
        if (artistList == null || artistList.isEmpty()) {
            KwLog.logError(TAG, "handleArtistsDialog list is null !");
            return;
        }

        // One artist opens that artist's page at once; two or more open the dialog, for example
        // two featured artists on one album.
        if (artistList.size() > 1) {
            showMultiArtistsDialogForAlbum(albumId);
        } else {
            // 如果只有一个歌手,则直接跳转到歌手的歌曲列表
            goToArtistPage(artistList.get(0).getArtistId());
        }
    }

    private void onMultiArtistsFetched(long rid, ApiResult<List<ArtistInfo2>> data) {
        // Cleared before the result is checked, so a failed request can be retried by tapping
        // again.
        loadingId = 0;
        if (data.isSuccess()) {
            artistMusicId = rid;
            artistList = data.getData();
            // showMultiArtistsDialog checks the rid again, so no dialog appears if the track
            // changed before the response arrived.
            showMultiArtistsDialog();
        } else {
            Context context = getContext();
            if (context != null) {
                ToastUtil.showToast(data.getMessage());
            }
        }
    }

    private void onMultiArtistsFetchedById(long albumId, ApiResult<List<ArtistInfo2>> data) {
        loadingId = 0;
        if (data.isSuccess()) {
            artistMusicId = albumId;
            artistList = data.getData();
            handleArtistsDialog(albumId);
        } else {
            Context context = getContext();
            if (context == null) {
                KwLog.logError(TAG, "fetchMultiArtistListById getContext is null !");
                return;
            }
            // On failure the helper falls back to the artist id saved by onAlbumClick; only when
            // that id is 0 is the server message shown as a toast.
            if (this.albumId != 0) {
                goToArtistPage(this.albumId);
            } else {
                ToastUtil.showToast(data.getMessage());
            }
        }
    }

    private void onArtistSelected(ArtistInfo2 artist) {
        goToArtistPage(artist.getArtistId());
    }

    private void onAlbumArtistSelected(ArtistInfo2 artist) {
        goToArtistPage(artist.getArtistId());
    }

    private void showMultiArtistsDialog() {
        Music nowPlayingMusicCopy = ServiceHub.getPlayerEvents().getNowPlayingMusic();
        if (nowPlayingMusicCopy == null) {
            KwLog.logError(TAG, "showMultiArtistsDialog nowPlayingMusic is null !");
            return;
        }
        // Drops a list fetched for an earlier track, for example when a response arrives after a
        // skip to the next song.
        if (nowPlayingMusicCopy.rid != artistMusicId) {
            KwLog.logError(TAG, "showMultiArtistsDialog rid is diff !");
            return;
        }
        if (artistList == null || artistList.isEmpty()) {
            KwLog.logError(TAG, "showMultiArtistsDialog artistList is null !");
            ToastUtil.showToast("未获取到歌手信息, 请稍后重试");
            return;
        }

        Context context = getContext();
        if (context == null) {
            KwLog.logError(TAG, "showMultiArtistsDialog context is null !");
            return;
        }

        // A new dialog is built each time over the shared list, and any pick goes straight to that
        // artist's page.
        MultiArtistDialog dialog = new MultiArtistDialog(context, fragment);
        dialog.setItems(artistList);
        dialog.setOnItemClickListener(this::onArtistSelected);
        dialog.show();
    }

    private void showMultiArtistsDialogForAlbum(long albumId) {
        // Drops a list cached for a different album, so a stale list never appears on the current
        // album page.
        if (albumId != artistMusicId) {
            KwLog.logInfo(TAG, "showMultiArtistsDialogForAlbum not same albumId : "
                    + albumId + "multiArtistMusicId : " + artistMusicId);
            return;
        }
        if (artistList == null || artistList.isEmpty()) {
            KwLog.logError(TAG, "showMultiArtistsDialogForAlbum artistList is null !");
            ToastUtil.showToast("未获取到歌手信息, 请稍后重试");
            return;
        }

        Context context = getContext();
        if (context == null) {
            KwLog.logError(TAG, "showMultiArtistsDialogForAlbum context is null !");
            return;
        }

        MultiArtistDialog dialog = new MultiArtistDialog(context, fragment);
        dialog.setItems(artistList);
        dialog.setOnItemClickListener(this::onAlbumArtistSelected);
        dialog.show();
    }

    /**
     * 专辑信息页 点击歌手名
     */
    public void onAlbumClick(AlbumInfo info) {
        if (info == null) {
            KwLog.logError(TAG, "onAlbumClick info is null !");
            return;
        }
        // Saved before the check so the failure fallback in onMultiArtistsFetchedById has an
        // artist id to open.
        this.albumId = info.getArtistId();
        checkAlbumArtists(info.getAlbumId());
    }

    /**
     * 按钮绑定
     */
    public void onClick() {
        Music nowPlayingMusic = ServiceHub.getPlayerEvents().getNowPlayingMusic();
        if (nowPlayingMusic == null) {
            KwLog.logError(TAG, "onClick music is null !");
            return;
        }
        // Only tracks flagged with several artists take the lookup path; any other track uses its
        // own artistId with no request.
        if (nowPlayingMusic.hasMultiArtists()) {
            checkMultiArtists();
        } else {
            // 歌手个数为1. 直接跳转
            goToArtistPage(nowPlayingMusic.artistId);
        }
    }
}
