/*
 * Callbacks that MusicLibPresenter uses to report the library page's sections, albums, banner and
 * playable song lists, with success and error methods for each kind of request.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import java.util.List;

import ad.AdInfo;
import app.callback3.BaseCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.commercialization.AdType;

/**
 * The library page as MusicLibPresenter drives it. onError gets the server code (1000: no network).
 */
public interface MusicLibView extends BaseCallback {
    /**
     * Called once per loadBillboards round, and only after all three sections have succeeded.
     */
    void onCategoriesLoaded(List<KwList<CategoryListInfo>> categoryLists, List<BillboardInfoV2> billBoardInfos,
                            KwList<ArtistCategoryInfo> artistCategoryList);

    void onAlbumsLoaded(List<AlbumInfo> albumInfoList);

    /** 1000: every album is shown; anything else: the load failed. */
    void onAlbumLoadState(int resultCode);

    /**
     * Receives a non-empty list; empty or failed answers go to onBillboardMusicsError with a
     * mapped code.
     */
    void onBillboardMusicsLoaded(KwList<Music> musics);

    void onBillboardMusicsError(int statusCode);

    void onSongSheetMusicsLoaded(KwList<Music> musics);

    void onSongSheetMusicsError(int statusCode);

    /**
     * Receives the songs of a played album.
     */
    void onSongSheetMusicsLoadedAlbum(KwList<Music> musics);

    void onAlbumMusicsError(int statusCode);

    void onAdLoaded(List<AdInfo> adInfoList, AdType adType);

    /**
     * Called when the ad request fails or returns no ads.
     */
    void onAdHidden(AdType adType);
}
