/*
 * Loads song lists and their tracks for a SongListWithItemCallback. Hot lists come straight from
 * the API, recommended lists come from a lazily created HomeRecommendViewModel and are filtered by
 * tag, and the tracks of a billboard or song list item are fetched by item type and tagged with
 * their play source before reaching the view. Empty answers are reported as code 3 through
 * notifyError, and the hot, billboard and song list requests are kept for cancellation in
 * onDestroy.
 */
package app.presenter;

import app.callback3.SongListWithItemCallback;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendViewModel;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter extends RequestPresenter<SongListWithItemCallback> {
    private ApiRequest hotRequest;
    private HomeRecommendViewModel viewModel;
    private ApiRequest billboardRequest;
    private ApiRequest songListRequest;

    public void loadHotSongLists() {
        super.showEmpty();
        hotRequest = KwApiV2.fetchRecommendOrHotSongList(
                FetchSongListType.Hot,
                0,
                30,
                new ResultCallback<KwList<SongListInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<SongListInfo>> result) {
                        if (result.isSuccess()) {
                            handleSongListResult(result.getData());
                        } else {
                            notifyError(result.getCode());
                        }
                    }
                });
    }

    private void handleSongListResult(KwList<SongListInfo> data) {
        // A null or zero-size page counts as empty and reports code 3.
        if (data == null || data.getSize() == 0) {
            notifyError(3);
            return;
        }
        notifySongLists(data.getList());
    }

    protected void notifySongLists(List<SongListInfo> items) {
        SongListWithItemCallback view = getView();
        if (view == null) {
            return;
        }
        view.onSuccess(items);
    }

    public void loadRecommendSongLists(final String listTag) {
        super.showEmpty();
        // The view model is created on first use and reused by later calls.
        if (viewModel == null) {
            viewModel = new HomeRecommendViewModel();
        }
        viewModel.obtainHomeData(false, result -> handleRecommendResult(listTag, result));
    }

    /**
     * Returns Unit so it can serve as a Kotlin function callback. Only a successful result with
     * data is filtered; a null result reports 1000, which mapErrorCode turns into 2.
     */
    private Unit handleRecommendResult(String listTag, ApiResult result) {
        if (result != null && result.getData() != null && result.isSuccess()) {
            filterSongLists(listTag, (KwList<SongListInfo>) result.getData());
        } else {
            super.notifyError(result == null ? 1000 : result.getCode());
        }
        return null;
    }

    public void loadItemMusic(
            final BaseQukuItem item,
            int count,
            final SourceType playSource) {
        // Only BillboardInfo and SongListInfo items are handled; any other item type starts no
        // request and the view hears nothing.
        if (item instanceof BillboardInfo) {
            billboardRequest = KwApiV2.fetchBillbroadMusic(
                    (BillboardInfo) item,
                    count,
                    100,
                    new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    if (result.isSuccess()) {
                        handleMusicList(result.getData(), item, playSource);
                        return;
                    }
                    notifyError(result.getCode());
                }
            });
            return;
        }
        if (item instanceof SongListInfo) {
            songListRequest = KwApiV2.fetchMusicBySongListId(
                    item.getId(),
                    count,
                    100,
                    FetchSongLitMusicType.Filter,
                    new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    if (result.isSuccess()) {
                        handleMusicList(result.getData(), item, playSource);
                        return;
                    }
                    notifyError(result.getCode());
                }
            });
        }
    }

    private void handleMusicList(
            KwList<Music> data,
            BaseQukuItem dataInfo,
            SourceType playSource) {
        // A zero total reports code 3 before the view is looked up here.
        if (data.getTotal() == 0) {
            notifyError(3);
            return;
        }
        SongListWithItemCallback view = getView();
        if (view == null) {
            return;
        }
        // Each track is tagged with playSource before the list and the originating item go to
        // onMusicItems, so the view can tell which item the tracks belong to.
        MusicListUtils.attachSource(data.getList(), playSource, true);
        view.onMusicItems(data.getList(), dataInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotRequest != null) {
            hotRequest.cancel();
        }
        if (billboardRequest != null) {
            billboardRequest.cancel();
        }
        if (songListRequest != null) {
            songListRequest.cancel();
        }
    }

    private void filterSongLists(String target, KwList<SongListInfo> data) {
        // Reports empty only when the total is zero and the list is also null or empty; a zero
        // total with list entries still gets filtered.
        if (data.getTotal() == 0 && (data.getList() == null || data.getList().size() == 0)) {
            notifyError(3);
            return;
        }
        List<SongListInfo> targets = new ArrayList<>();
        for (SongListInfo info : data.getList()) {
            // Tags must match exactly, case included: target "hot" keeps a list tagged "hot" but
            // not one tagged "Hot".
            if (info.getTag().equals(target)) {
                targets.add(info);
            }
        }
        // No matching tag is treated like an empty answer and reports code 3.
        if (targets.size() == 0) {
            notifyError(3);
            return;
        }
        SongListWithItemCallback view = getView();
        if (view == null) {
            return;
        }
        view.onSuccess(targets);
    }

}
