/*
 * Abstract base for presenters that page through a music list and feed a MusicPageCallback view.
 * refresh either restarts at page 0 with an empty accumulated list or moves to the next page, then
 * calls the subclass's fetchMusic. Each subclass routes its result to handleMusic or notifyError,
 * and showMusic decorates the page, appends it to musicList and passes that page to the view.
 * Subclasses differ in which API they call, which id savePlayListFrom stores and, in one case, how
 * songs are tagged with their source. fetchPayBarInfo fills a shared PaySwitchUtil cache
 * independently of paging.
 */
package app.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.open.FiveOneApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;

import app.callback3.MusicPageCallback;

import model.PayBarInfo;
import prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class SongListPresenter2 extends RequestPresenter<MusicPageCallback> {

    /**
     * Holds all pages loaded since the last reset, in arrival order; only refresh(true) clears it.
     */
    private final List<Music> musicList = new ArrayList<>();
    private SourceType sourceType;
    private ApiRequest musicRequest;
    /**
     * Index of the page last requested; refresh(true) sets it to 0 and each refresh(false) adds
     * one before fetching.
     */
    private int page = 0;
    /**
     * Every fetch asks for 100 items; nothing in this class changes the value.
     */
    private int pageSize = 100;

    /**
     * Caches only the first PayBarInfo of a successful, non-empty result; any other outcome is
     * just logged.
     */
    private static void handlePayBarInfo(ApiResult result) {
        if (result.isSuccess() && result.getData() != null && ((List<PayBarInfo>) result.getData()).size() > 0) {
            PayBarInfo payBarInfo = ((List<PayBarInfo>) result.getData()).get(0);
            PaySwitchUtil.getInstance().addPayItem(payBarInfo);
        } else {
            KwLog.logInfo("BaseMusicListPresenter", "fetchPaySwitchPayBarInfo error");
        }
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicRequest != null) {
            musicRequest.cancel();
        }
    }

    public abstract ApiRequest fetchMusic(int page, int pageSize);

    public String getListType() {
        return "MUSICLIST";
    }

    protected void decorateMusic(List<Music> musicList) {
        // Default tagging stamps each song with the current source type through MusicListUtils;
        // SongListSongsPresenter replaces it.
        MusicListUtils.applySource(musicList, getSourceType(), true);
    }

    /**
     * For example, refresh(true) fetches page 0, and two later refresh(false) calls fetch pages 1
     * and 2. The page advances before the request, so a failed fetch still moves the counter.
     * musicRequest then holds only the newest request, which is the one onDestroy cancels.
     */
    public void refresh(boolean reset) {
        super.showEmpty();
        if (reset) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        musicRequest = fetchMusic(page, pageSize);
    }

    private void handleMusic(KwList<Music> result) {
        // A zero total ends the load with notifyError(3); the page list itself is not checked.
        if (result.getTotal() == 0) {
            notifyError(3);
        } else {
            showMusic(result);
        }
    }

    public void fetchPayBarInfo(String payTag) {
        // Skips the network call when an item for this tag is already cached, so a tag is fetched
        // again only until one result is stored.
        if (PaySwitchUtil.getInstance().findPayItem(payTag) == null) {
            KwApiV2.fetchPaySwitchPayBarInfo(payTag, result -> {
                handlePayBarInfo(result);
            });
        }
    }

    public void savePlayListFrom() {

        // The base version stores an empty string; subclasses that know their list id store that
        // instead.
        PreferenceHelper.saveString("appconfig", "key_pre_play_list_from", "", true);
    }

    /**
     * Nothing is decorated or accumulated when the view is gone, so musicList grows only for pages
     * the view received.
     */
    protected void showMusic(final KwList<Music> result) {
        final MusicPageCallback view = getView();
        if (view != null) {
            if (result != null) {
                final List<Music> musicList = result.getList();
                // Decoration runs before the songs are appended, so both the accumulated list and
                // the page passed to the view carry the source fields.
                decorateMusic(musicList);
                this.musicList.addAll(musicList);
                result.setList(musicList);
            }
            // The view gets only this page, not the accumulated list; a null result is still
            // passed on.
            view.onMusicPageLoaded(result);
        }
    }

    public List<Music> getMusicList() {
        // Returns the live field rather than a copy, so callers see later pages appear in it.
        return musicList;
    }

    public int getPage() {
        return page;
    }

    /**
     * 专辑音乐
     */
    public static class AlbumTracksPresenter extends SongListPresenter2 {

        private final AlbumInfo album;

        public AlbumTracksPresenter(AlbumInfo album) {
            this.album = album;

        }

        /**
         * The raw result is cast to KwList<Music>; success goes to handleMusic, and failure
         * reports the request's own code.
         */
        private void handleResult(ApiResult result) {
            if (result.isSuccess()) {
                super.handleMusic((KwList<Music>) result.getData());
            } else {
                notifyError(result.getCode());
            }
        }

        @Override
        public void savePlayListFrom() {

            // Stores the album id as text, so an id of 123 becomes "123"; a null album stores an
            // empty string.
            PreferenceHelper.saveString("appconfig", "key_pre_play_list_from",
                    album != null ? album.getId() + "" : "", true);
        }

        @Override
        public ApiRequest fetchMusic(int page, int pageSize) {
            return KwApiV2.fetchAlbumMusic(album, page, pageSize,
                    result -> {
                        handleResult(result);
                    });
        }
    }

    /**
     * 艺术家音乐
     */
    public static class ArtistMusicPresenter extends SongListPresenter2 {

        private final ArtistInfo artist;

        public ArtistMusicPresenter(ArtistInfo artist) {
            this.artist = artist;

        }

        private void handleResult(ApiResult result) {
            if (result.isSuccess()) {
                super.handleMusic((KwList<Music>) result.getData());
            } else {
                notifyError(result.getCode());
            }
        }

        @Override
        public ApiRequest fetchMusic(int page, int pageSize) {
            // Always asks for the Hot ordering. This class keeps the base savePlayListFrom, so it
            // stores an empty string.
            return KwApiV2.fetchArtistMusic(artist, SortArtistAlbumType.Hot, page, pageSize,
                    result -> {
                        handleResult(result);
                    });
        }
    }

    /**
     * 排行榜音乐列表
     */
    public static class BillboardMusicPresenter extends SongListPresenter2 {

        private final BillboardInfo billboard;

        public BillboardMusicPresenter(BillboardInfo billboard) {
            this.billboard = billboard;

        }

        private void handleResult(ApiResult result) {
            if (result.isSuccess()) {
                super.handleMusic((KwList<Music>) result.getData());
            } else {
                notifyError(result.getCode());
            }
        }

        @Override
        public ApiRequest fetchMusic(int page, int pageSize) {
            // Only the billboard id is sent; like the artist presenter, this class keeps the base
            // savePlayListFrom.
            return KwApiV2.fetchBandListInfo(billboard.getId(),
                    page, pageSize, result -> {
                        handleResult(result);
                    });
        }
    }

    /**
     * 歌单歌曲列表
     */
    public static class SongListMusicPresenter extends SongListPresenter2 {

        private final SongListInfo songList;

        public SongListMusicPresenter(SongListInfo songList) {
            this.songList = songList;
        }

        private void handleResult(ApiResult result) {
            if (result.isSuccess()) {
                super.handleMusic((KwList<Music>) result.getData());
            } else {
                notifyError(result.getCode());
            }
        }

        @Override
        public void savePlayListFrom() {
            PreferenceHelper.saveString("appconfig", "key_pre_play_list_from",
                songList == null ? "" : String.valueOf(songList.getId()), true);
        }

        @Override
        public ApiRequest fetchMusic(final int page, final int pageSize) {
            // Uses the Filter fetch type. SongListSongsPresenter makes the same call and differs
            // only in how it tags songs.
            return KwApiV2.fetchMusicBySongListId(songList.getId(),
                    page, pageSize, cn.zenrevik.open.base.FetchSongLitMusicType.Filter,
                    result -> {
                        handleResult(result);
                    });
        }
    }

    public static class SongListSongsPresenter extends SongListPresenter2 {

        private final SongListInfo songList;

        public SongListSongsPresenter(SongListInfo songList) {
            this.songList = songList;
        }

        private void handleResult(ApiResult result) {
            if (result.isSuccess()) {
                super.handleMusic((KwList<Music>) result.getData());
            } else {
                notifyError(result.getCode());
            }
        }

        @Override
        public void savePlayListFrom() {
            PreferenceHelper.saveString("appconfig", "key_pre_play_list_from",
                songList == null ? "" : String.valueOf(songList.getId()), true);
        }

        @Override
        public ApiRequest fetchMusic(final int page, final int pageSize) {
            return KwApiV2.fetchMusicBySongListId(songList.getId(),
                    page, pageSize, cn.zenrevik.open.base.FetchSongLitMusicType.Filter, result -> {
                        handleResult(result);
                    });
        }

        /**
         * Replaces the default tagging. It builds one path from the source type rooted by
         * makeSourceTypeWithRoot and writes it to both source and sourcePath of every non-null
         * song; a null or empty list is left alone.
         */
        @Override
        protected void decorateMusic(List<Music> musicList) {
            if (musicList != null && musicList.size() > 0) {
                SourceType sourceType = getSourceType();
                String source = SourceType.makeSourceTypeWithRoot(sourceType).generatePath();
                for (Music music : musicList) {
                    if (music != null) {
                        music.source = source;
                        music.sourcePath = source;
                    }
                }
            }
        }
    }

    public static class AlbumSongsPresenter extends SongListPresenter2 {

        private final AlbumInfo album;

        public AlbumSongsPresenter(AlbumInfo album) {
            this.album = album;
        }

        private void handleResult(ApiResult result) {
            if (result.isSuccess()) {
                super.handleMusic((KwList<Music>) result.getData());
            } else {
                notifyError(result.getCode());
            }
        }

        @Override
        public void savePlayListFrom() {
            PreferenceHelper.saveString("appconfig", "key_pre_play_list_from",
                album == null ? "" : String.valueOf(album.getId()), true);
        }

        @Override
        public ApiRequest fetchMusic(final int page, final int pageSize) {
            // Fetches through FiveOneApi instead of KwApiV2; results go through the same
            // handleResult path as the other subclasses.
            return FiveOneApi.fetchFiveOneVoiceMusic(album, page, pageSize, result -> {
                handleResult(result);
            });
        }
    }

}
