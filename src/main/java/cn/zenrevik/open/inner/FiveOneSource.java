/*
 * Contract for loading 5.1-channel albums and one album's songs by page. Each method starts a
 * request, returns it as an ApiRequest and reports through a ResultCallback2.
 */
package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.ResultCallback2;
import cn.zenrevik.open.base.ApiRequest;

public interface FiveOneSource {
    //5.1声道 相关接口
    ApiRequest fetchFiveOneMusic(AlbumInfo albumInfo, int page, int pageSize, ResultCallback2<KwList<Music>> resultCallback2);

    ApiRequest fetchFiveOneAlbums(ResultCallback2<KwList<AlbumInfo>> resultCallback2);
}
