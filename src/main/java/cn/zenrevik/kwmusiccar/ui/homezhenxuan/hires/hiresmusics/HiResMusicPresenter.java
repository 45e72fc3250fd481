/*
 * Loads a zone's songs in one or two steps: loadZoneByName fetches the zone list and picks the
 * matching zone, then loadZone collects its module ids and fetches those songs. A successful
 * result is tagged with the source type and kept in musicList for the fragment to read. Callbacks
 * that arrive after the view is gone are ignored.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.statistics.SourceType;

import app.presenter.RequestPresenter;

import java.util.ArrayList;
import java.util.List;

class HiResMusicPresenter extends RequestPresenter<HiResMusicView> {
    /**
     * Zone-list requests started by loadZoneByName are kept here.
     */
    private final List<ApiRequest> requestTasks = new ArrayList<>();
    private SourceType sourceType;
    /**
     * Last successful song list; the fragment reads it for the adapter and for playback.
     */
    private final List<Music> musicList = new ArrayList<>();

    /**
     * Results arriving with no view are dropped. LOADING shows the empty state, and SUCCESS with
     * no songs reports code 3, which the fragment's onError shows as no data. Otherwise the songs
     * are tagged with the source type, replace the held list, and the view is told. Any other
     * state goes to notifyStateError.
     */
    private void onMusicsLoaded(QukuRequestState state, String title, List<Music> musics) {
        if (getView() == null) {
            return;
        }
        switch (state) {
            case LOADING:
                super.showEmpty();
                break;
            case SUCCESS:
                if (musics.size() == 0) {
                    this.notifyError(3);
                } else {
                    this.saveMusicList(musics);
                    this.musicList.clear();
                    this.musicList.addAll(musics);
                    this.getView().onSuccess();
                }
                break;
            default:
                this.notifyStateError(state);
        }
    }

    /**
     * Code 0 means success, with the data expected to be a list of zones. The first zone whose id
     * equals zoneName is loaded, and an empty list or no match reports code 3. Other codes are
     * mapped before they are reported.
     */
    private void onZoneLoaded(String zoneName, ApiResult result) {
        if (getView() == null) {
            return;
        }
        if (result.getCode() == 0) {
            List<HiResZone> zones = (List<HiResZone>) result.getData();
            if (zones.size() == 0) {
                notifyError(3);
            } else {
                for (HiResZone zone : zones) {
                    if (zone.getId().equals(zoneName)) {
                        this.loadZone(zone);
                        return;
                    }
                }
                this.notifyError(3);
            }
        } else {
            notifyError(RequestPresenter.mapErrorCode(result.getCode()));
        }
    }

    /**
     * 获取歌曲
     *
     * @param ids
     */
    private void loadMusicsByIds(List<Long> ids) {
        KwApi.fetchMusics(ids, this::onMusicsLoaded);
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * One id per module, in module order, so a zone with three modules requests three songs.
     */
    public void loadZone(HiResZone zone) {
        super.showEmpty();
        List<Long> ids = new ArrayList<>();
        for (HiResZone.HiResModule module : zone.getModules()) {
            ids.add(module.getId());
        }
        this.loadMusicsByIds(ids);
    }

    public void loadZoneByName(String zoneName) {
        if (getView() == null) {
            return;
        }
        getView().onFinish();
        ApiRequest request = KwApiV2.fetchHiResZone((result) -> this.onZoneLoaded(zoneName, result));
        requestTasks.add(request);
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void saveMusicList(List<Music> musicList) {
        MusicListUtils.attachSourceType(musicList, this.getSourceType(), true);
    }

    public List<Music> getMusicList() {
        return musicList;
    }
}
