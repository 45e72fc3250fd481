/*
 * Loads the album list and an album's tracks through FiveOneApi and hands the results to a
 * FiveOneAlbumView. loadAlbums shows the empty state, then keeps only albums whose category
 * matches the featured filter before calling showAlbums. loadAlbumMusics stamps the given artist
 * onto every track before calling showAlbumMusics. Both requests are kept so onDestroy can cancel
 * them, and each direct view call here first checks that a view is attached.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import app.presenter.RequestPresenter;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.open.FiveOneApi;
import cn.zenrevik.open.base.ApiRequest;

import java.util.ArrayList;
import java.util.List;

class FiveOneAlbumPresenter extends RequestPresenter<FiveOneAlbumView> {
    private ApiRequest albumCall;
    private ApiRequest musicCall;

    public void loadAlbums() {
        super.showEmpty();
        albumCall = FiveOneApi.fetchFiveOneVoiceAlbum(this::onAlbumListResult);
    }

    private void onAlbumListResult(ApiResult api) {
        // A code of 0 counts as success here; any other code goes to notifyError unchanged.
        if (api.getCode() == 0) {
            filterFeaturedAlbums(api);
        } else {
            notifyError(api.getCode());
        }
    }

    private void filterFeaturedAlbums(ApiResult<KwList<AlbumInfo>> api) {

        KwList<AlbumInfo> kwList = api.getData();
        // An empty list is reported as error code 3 and never reaches showAlbums.
        if (kwList.getSize() == 0) {
            notifyError(3);
            return;
        }
        String all = "精选";
        // The filter is a '|'-separated list of categories; the literal here has no separator, so
        // it yields a single entry.
        String[] array = all.split("\\|");
        List<AlbumInfo> list = new ArrayList<>();
        // Items that are not FiveOneAlbumInfo are dropped, and categories are compared after
        // trimming both sides, so a category ' X ' matches an entry 'X'.
        for (AlbumInfo item : kwList.getList()) {
            if (item instanceof FiveOneAlbumInfo) {
                String item2 = ((FiveOneAlbumInfo) item).getCategory().trim();
                for (String s : array) {
                    if (s.trim().equals(item2)) {
                        list.add(item);
                    }
                }
            }
        }
        // The filtered list replaces the original inside the same KwList, which can end up empty
        // when no category matches.
        kwList.setList(list);
        showAlbums(kwList);
    }

    protected void showAlbums(KwList<AlbumInfo> musicList) {
        if (getView() != null) {
            getView().showAlbums(musicList);
        }
    }

    public void loadAlbumMusics(AlbumInfo album, String artist) {
        musicCall = FiveOneApi.fetchFiveOneVoiceMusic(album, 0, 0, (result) -> onAlbumMusicsResult(album, artist, result));
    }

    private void onAlbumMusicsResult(AlbumInfo album, String artist, ApiResult api) {
        if (api.isSuccess()) {
            handleAlbumMusics(api, album, artist);
        } else if (getView() != null) {
            int errorCode = RequestPresenter.mapErrorCode(api.getCode());
            getView().showError(errorCode);
        }
    }

    private void handleAlbumMusics(ApiResult api, AlbumInfo album, String artist) {
        KwList<Music> kwList = (KwList<Music>) api.getData();
        // The empty case is decided by getTotal rather than by the list size, and is reported as
        // code 3.
        if (kwList.getTotal() == 0) {
            if (getView() != null) {
                getView().showError(3);
            }
            return;
        }

        List<Music> list = new ArrayList<>();
        for (int i = 0; i < kwList.getList().size(); ++i) {
            Music music = kwList.getList().get(i);
            // Both artist fields are overwritten with the caller's artist, so tracks show the name
            // passed to loadAlbumMusics whatever the response held.
            music.artist = artist;
            music.albumArtist = artist;
            list.add(music);
        }

        kwList.setList(list);

        if (getView() != null) {
            getView().showAlbumMusics(kwList,album);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumCall != null) {
            albumCall.cancel();
            albumCall = null;
        }
        if (musicCall != null) {
            musicCall.cancel();
            musicCall = null;
        }
    }
}
