/*
 * Static entry points for 5.1-channel content. Each call logs its name through KwLog and forwards
 * to one shared DefaultFiveOneSource. It returns the ApiRequest that the source started, and
 * results reach the given callback.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.inner.DefaultFiveOneSource;
import cn.zenrevik.open.inner.FiveOneSource;

/**
 * 5.1声道相关相关api
 *
 */
public class FiveOneApi {
    /**
     * Created once when the class loads and shared by every caller.
     */
    private static final FiveOneSource api = new DefaultFiveOneSource();

    /**
     * 获取5.1专辑列表
     * @param callback 用于处理5.1专辑列表数据的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFiveOneVoiceAlbum(ResultCallback2<KwList<AlbumInfo>> callback) {
        KwLog.logInfo("KwFiveOneApi","fetchFiveOneVoiceAlbum");
        return api.fetchFiveOneAlbums(callback);
    }

    /**
     * 获取5.1专辑歌曲列表
     * @param albumInfo        专辑信息
     * @param resultCallback2 用于处理5.1专辑歌曲列表数据的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFiveOneVoiceMusic(AlbumInfo albumInfo, int page, int pageSize, ResultCallback2<KwList<Music>> resultCallback2) {
        KwLog.logInfo("KwFiveOneApi","fetchFiveOneVoiceMusic");
        // albumInfo must be non-null, because the source reads its id, name and subtitle. page and
        // pageSize pass through unchanged.
        return api.fetchFiveOneMusic(albumInfo, page, pageSize, resultCallback2);
    }
}
