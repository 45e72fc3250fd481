package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * The songs of a KwApi.fetchMusics call.
 */
public interface FetchMusicCallback extends BaseCallback {
    void onFetchResult(QukuRequestState state, String message, List<Music> musics);
}
