package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.base.ApiRequest;

import java.util.List;

import model.FmCategory;
import provider.DefaultFmService;
import provider.FmService;

/**
 * FM相关api
 *
 */
@Deprecated
public class FmApi {

    /**
     * Every method forwards to this one instance and returns its ApiRequest unchanged, so the
     * caller can keep it to track the request.
     */
    private static final FmService api = new DefaultFmService();

    /**
     * 订阅FM
     * @param id       调频ID
     * @param callback 用于处理订阅结果的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest subscribeFm(String id, ResponseCallback<Boolean> callback) {
        // Subscribe, unsubscribe and check all take the same String id and report a Boolean
        // through ResponseCallback, which also carries a code and a message.
        return api.subscribeFm(id,callback);
    }

    /**
     * 取消订阅FM
     * @param id       调频ID
     * @param callback 用于处理取消订阅结果的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest unsubscribeFm(String id, ResponseCallback<Boolean> callback) {
        return api.unsubscribeFm(id,callback);
    }

    /**
     * 检查FM订阅状态
     * @param id       调频ID
     * @param callback 用于处理订阅状态的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest checkFmSubscribed(String id, ResponseCallback<Boolean> callback) {
        return api.checkFmSubscribed(id,callback);
    }

    /**
     * 获取FM列表
     * @param callback 用于处理FM列表的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFmLocations(ResponseCallback<List<Location>> callback) {
        return api.fetchFmLocations(callback);
    }
    /**
     * 根据ID获取FM详情列表
     * @param albumId ALBUM ID
     * @param callback 用于处理FM详情列表的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFmListByAlbum(long albumId,ResponseCallback<List<FMContent>> callback) {
        // Album and channel lookups take long ids, while subscription and detail calls take String
        // ids; nothing here converts one form to the other.
        return api.fetchFmListByAlbum(albumId,callback);
    }
    /**
     * 根据频道ID获取FM详情列表
     * @param channelId 频道ID
     * @param callback  用于处理FM详情列表的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFmListByChannel(long channelId, ResponseCallback<List<FMContent>> callback) {
        return api.fetchFmListByChannel(channelId,callback);
    }

    /**
     * 获取FM分类
     * @param callback 用于处理FM分类信息的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFmCategories(ResponseCallback<List<FmCategory>> callback) {
        return api.fetchFmCategories(callback);
    }

    /**
     * 分页获取FM内容
     * @param page     分页参数
     * @param size     分页大小
     * @param callback 用于处理FM内容的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFmPage(int page, int size, ResponseCallback<List<FMContent>> callback) {
        // page and size are passed through without any range check.
        return api.fetchFmPage(page, size, callback);
    }

    /**
     * 获取FM详情
     * @param id       FM ID
     * @param callback 用于处理FM详情的回调
     * @return 返回当前加载的请求
     */
    public static ApiRequest fetchFmDetail(String id, ResponseCallback<FmSchedule> callback) {
        return api.fetchFmDetail(id,callback);
    }

    /**
     * 取消FM请求
     * @param handler 用于取消请求的handler实例
     */
    public static void cancelRequests(Handler handler) {
        // Cancellation takes a Handler rather than an ApiRequest; which requests stop is decided
        // by the service.
        api.cancelRequests(handler);
    }
}
