package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwCarPlay.MusicVipFillPlayer;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.ApiCall;
import cn.zenrevik.open.FetchMusicCallback;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * Loads the songs a deep link names (key_ids, comma separated) and, with key_autoplay, plays
 * them from the first once their charge info is filled in (MusicVipFillPlayer).
 */
public class AutoPlayLoader {
    public interface Callback {
        void onSuccess();

        void onEmpty();

        void onError(String msg);
    }

    private final Callback callback;
    private ApiCall<?> call;

    public AutoPlayLoader(Callback callback) {
        this.callback = callback;
    }

    public void load(String ids, final boolean autoPlay) {
        final List<Long> idList = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                try {
                    idList.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException ignored) {
                    // a malformed id is skipped
                }
            }
        }
        if (idList.isEmpty()) {
            callback.onEmpty();
            return;
        }
        call = KwApi.fetchMusics(idList, new FetchMusicCallback() {
            @Override
            public void onFetchResult(QukuRequestState state, String message, List<Music> musics) {
                if (state != QukuRequestState.SUCCESS) {
                    callback.onError(TextUtils.isEmpty(message) ? "歌曲加载失败" : message);
                } else if (musics == null || musics.isEmpty()) {
                    callback.onEmpty();
                } else {
                    if (autoPlay) {
                        // songs another app asks for play after their charge (VIP) info is filled in
                        MusicVipFillPlayer.fillMusicsVipInfoAndPlay(musics, true, 0, PlayFrom.EXTERNALOPERATIONS.getCode());
                    }
                    callback.onSuccess();
                }
            }
        });
    }

    /** Drops a load still running; its songs are not played. */
    public void release() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
