/*
 * Issues the library page's requests through KwApiV2 and AdFetcher and reports each answer to the
 * attached MusicLibView, dropping the answer when no view is attached. Song-sheet categories,
 * charts and artist categories are asked for together. Their results are kept in fields and handed
 * over in one call once all three have arrived, while the first failure stops the group and is
 * reported once. Albums, the banner and the songs of a played chart, sheet or album each report on
 * their own, with error codes passed through mapErrorCode.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import java.util.List;

import ad.AdFetcher;
import ad.AdInfo;
import app.presenter.RequestPresenter;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

/**
 * Loads the library page: song-sheet categories, charts and artist categories together, the
 * digital albums, the banner, and the songs of a card the user plays.
 */
public class MusicLibPresenter extends RequestPresenter<MusicLibView> {
    /**
     * Number of charts asked for, starting from index 0.
     */
    private static final int BILLBOARD_COUNT = 10;
    /**
     * Number of songs fetched when a chart or sheet is played: the first page of 100.
     */
    private static final int PLAY_COUNT = 100;
    /** Code of a finished album list (all albums come in one answer). */
    private static final int ALBUMS_COMPLETE = 1000;

    /**
     * Each section stays null until its answer succeeds, which is how deliverSections knows all
     * three are in.
     */
    private List<KwList<CategoryListInfo>> categories;
    private List<BillboardInfoV2> billboards;
    private KwList<ArtistCategoryInfo> artists;
    /**
     * Set by the first failing section; later answers of the same round are then ignored.
     */
    private boolean sectionsFailed;

    /** Loads the three sections; the view hears of them once all three have answered. */
    public void loadBillboards() {
        showEmpty();
        // Reset so this round waits again for all three answers and can report a failure anew.
        categories = null;
        billboards = null;
        artists = null;
        sectionsFailed = false;
        addRequest(KwApiV2.fetchMusicCategories(result -> {
            if (onSection(result)) {
                categories = result.getData();
                deliverSections();
            }
        }));
        addRequest(KwApiV2.fetchAllBandList(0, BILLBOARD_COUNT, result -> {
            if (onSection(result)) {
                billboards = result.getData();
                deliverSections();
            }
        }));
        addRequest(KwApiV2.fetchClassifyArtistList(result -> {
            if (onSection(result)) {
                artists = result.getData();
                deliverSections();
            }
        }));
    }

    /** False (and the view told once) when a section failed. */
    private boolean onSection(ApiResult<?> result) {
        if (sectionsFailed) {
            return false;
        }
        // A success with no data counts as a failure.
        if (!result.isSuccess() || result.getData() == null) {
            sectionsFailed = true;
            MusicLibView view = getView();
            if (view != null) {
                // The raw server code goes to onError, unlike the other paths, which map it first.
                view.onError(result.getCode());
            }
            return false;
        }
        return true;
    }

    private void deliverSections() {
        MusicLibView view = getView();
        // Answers can come in any order, and only the last of the three delivers. If categories
        // answer first, then artists, then charts, the third callback sends all three.
        if (view != null && categories != null && billboards != null && artists != null) {
            view.onCategoriesLoaded(categories, billboards, artists);
        }
    }

    public void loadAlbums() {
        addRequest(KwApiV2.fetchRecommendDigitalAlbum(result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                view.onAlbumsLoaded(result.getData());
                // The album list arrives whole, so success is reported as complete right after it.
                view.onAlbumLoadState(ALBUMS_COMPLETE);
            } else {
                view.onAlbumLoadState(mapErrorCode(result.getCode()));
            }
        }));
    }

    /** After a sign-in the sections and albums may differ, so both load again. */
    public void reloadAfterLogin() {
        loadBillboards();
        loadAlbums();
    }

    public void loadBanner(AdType adType) {
        // This request is not passed to addRequest.
        AdFetcher.fetchAdList(adType.getValue(), new ResultCallback<List<AdInfo>>() {
            @Override
            public void onResult(ApiResult<List<AdInfo>> result) {
                MusicLibView view = getView();
                if (view == null) {
                    return;
                }
                // An empty ad list hides the banner just as a failure does.
                if (result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                    view.onAdLoaded(result.getData(), adType);
                } else {
                    view.onAdHidden(adType);
                }
            }
        });
    }

    public void playBillboard(BillboardInfo billboard, String sourcePath) {
        addRequest(KwApiV2.fetchBillbroadMusic(billboard, 0, PLAY_COUNT, result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            // An empty song list also goes to the error callback.
            if (isPlayable(result)) {
                view.onBillboardMusicsLoaded(result.getData());
            } else {
                view.onBillboardMusicsError(mapErrorCode(result.getCode()));
            }
        }));
    }

    public void playSongSheet(CategoryListInfo songSheet, String sourcePath) {
        addRequest(KwApiV2.fetchMusicBySongListId(songSheet.getId(), 0, PLAY_COUNT, FetchSongLitMusicType.Filter, result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (isPlayable(result)) {
                view.onSongSheetMusicsLoaded(result.getData());
            } else {
                view.onSongSheetMusicsError(mapErrorCode(result.getCode()));
            }
        }));
    }

    public void playAlbum(AlbumInfo album, int pn, int rn, SourceType sourceType) {
        // The page and page size come from the caller, unlike the fixed first page used for charts
        // and sheets.
        addRequest(KwApiV2.fetchAlbumMusic(album, pn, rn, result -> {
            MusicLibView view = getView();
            if (view == null) {
                return;
            }
            if (isPlayable(result)) {
                view.onSongSheetMusicsLoadedAlbum(result.getData());
            } else {
                view.onAlbumMusicsError(mapErrorCode(result.getCode()));
            }
        }));
    }

    private static boolean isPlayable(ApiResult<KwList<Music>> result) {
        // Success alone isn't enough: there must be at least one song to play.
        return result.isSuccess() && result.getData() != null && result.getData().size() > 0;
    }
}
