/*
 * Loads an album's track list for a MusicListCallback and tags tracks with their play source.
 * loadAlbumMusic clears the view through showEmpty, starts a pay-bar lookup only when no "ALBUM"
 * pay item is cached, then fetches the tracks. A non-zero total goes to onMusicListLoaded;
 * failures and empty totals go through notifyError.
 */
package app.presenter;

import android.text.TextUtils;

import app.callback3.MusicListCallback;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.statistics.SourceType;

import model.PayBarInfo;

import java.util.List;

public class AlbumMusicDetailPresenter extends RequestPresenter<MusicListCallback> {
    private ApiRequest request;

    public void loadAlbumMusic(AlbumInfo album, int count, int maxCount) {
        super.showEmpty();
        if (PaySwitchUtil.getInstance().findPayItem("ALBUM") == null) {
            // The pay-bar lookup runs beside the track fetch and never reaches the view; it only
            // fills the shared PaySwitchUtil cache.
            KwApiV2.fetchPaySwitchPayBarInfo("ALBUM", result -> handlePayBarInfo(result));
        }
        request = KwApiV2.fetchAlbumMusic(album, count, maxCount, new ResultCallback<KwList<Music>>() {
            @Override
            public void onResult(ApiResult<KwList<Music>> result) {
                if (result.isSuccess()) {
                    KwList<Music> data = result.getData();
                    handleMusicResult(data);
                } else {
                    notifyError(result.getCode());
                }
            }
        });
    }

    /**
     * Caches only the first entry of a successful, non-empty result; failures and empty lists are
     * logged and leave the cache unchanged.
     */
    private static void handlePayBarInfo(ApiResult<List<PayBarInfo>> result) {
        if (!result.isSuccess() || result.getData() == null || result.getData().size() <= 0) {
            KwLog.logInfo("AlbumMusicDetailPresenter", "fetchPaySwitchPayBarInfo info is null");
            return;
        }
        PaySwitchUtil.getInstance().addPayItem(result.getData().get(0));
    }

    private void handleMusicResult(KwList<Music> data) {
        if (data.getTotal() == 0) {
            // Code 3 is not in mapErrorCode's table, so the view receives 3 unchanged.
            notifyError(3);
            return;
        }
        notifyMusicList(data);
    }

    private void notifyMusicList(KwList<Music> items) {
        MusicListCallback view = getView();
        if (view == null) {
            return;
        }
        view.onMusicListLoaded(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The track request is held in its own field, not registered through addRequest, so it is
        // cancelled here after the base has cancelled its list.
        if (request != null) {
            request.cancel();
        }
    }

    public void addPlaySourceToMusic(Music music, SourceType playSource) {
        if (music != null) {
            if (!TextUtils.isEmpty(music.name)) {
                // The source path, "->" and the track name are joined; a path "A" and name "B"
                // give "A->B", and srcPath gets the same string.
                music.psrc = new StringBuilder(playSource.generatePath())
                        .append("->")
                        .append(music.name).toString();
                music.srcPath = music.psrc;
            } else {
                music.psrc = playSource.generatePath();
                music.srcPath = playSource.generatePath();
                KwLog.logError("AlbumMusicDetailPresenter", "addPLsrc2Music 里面歌曲名为空");
            }
        } else {
            KwLog.logError("AlbumMusicDetailPresenter", "addPLsrc2Music ,music is null");
        }
    }
}
