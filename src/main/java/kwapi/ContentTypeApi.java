/*
 * Declares the content service calls: chargeMusics, list pages and hot-song pages, songs by id, a
 * phone code and a raw sendRequest. Every method but sendRequest takes a callback and returns an
 * ApiCall.
 */
package kwapi;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.open.ApiCall;
import cn.zenrevik.open.FetchMusicCallback;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.MusicListCallback;

import java.util.List;

/**
 * The content service behind the older KwApi facade.
 */
public interface ContentTypeApi {

    ApiCall chargeMusics(int type, int bitrate, List<Music> musics, boolean fromPlay, MusicListCallback callback);

    ApiCall fetchQukuItems(BaseQukuItemList parent, int page, int size, KwApi.FetchCallback callback);

    ApiCall fetchHotSongList(int page, int size, KwApi.FetchCallback callback);

    ApiCall fetchMusics(List<Long> ids, FetchMusicCallback callback);

    void sendRequest(String url, String postData, String contentType);

    ApiCall sendPhoneCode(String phone, KwApi.PhoneCodeCallback callback);
}
