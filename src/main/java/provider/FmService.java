package provider;

import android.os.Handler;

import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.ResponseCallback;
import cn.zenrevik.open.base.ApiRequest;
import model.FmCategory;

/**
 * The radio (FM) content FmApi hands out: channel subscriptions, locations, categories, channel
 * lists and a channel's programme schedule. Callbacks run on the looper of the calling thread;
 * cancelRequests(handler) drops the answers still due to that handler's looper.
 */
public interface FmService {
    ApiRequest subscribeFm(String id, ResponseCallback<Boolean> callback);

    ApiRequest unsubscribeFm(String id, ResponseCallback<Boolean> callback);

    ApiRequest checkFmSubscribed(String id, ResponseCallback<Boolean> callback);

    ApiRequest fetchFmLocations(ResponseCallback<List<Location>> callback);

    ApiRequest fetchFmListByAlbum(long albumId, ResponseCallback<List<FMContent>> callback);

    ApiRequest fetchFmListByChannel(long channelId, ResponseCallback<List<FMContent>> callback);

    ApiRequest fetchFmCategories(ResponseCallback<List<FmCategory>> callback);

    ApiRequest fetchFmPage(int page, int size, ResponseCallback<List<FMContent>> callback);

    ApiRequest fetchFmDetail(String id, ResponseCallback<FmSchedule> callback);

    void cancelRequests(Handler handler);
}
