/*
 * Static facade that forwards content requests (charging songs, paged item lists, hot songs, song
 * status, a raw request and phone verification codes) to a ContentTypeApi kept in one shared
 * static field. A ServiceRegistry listener registered at class load fills that field, so each call
 * goes to whichever implementation the registry last supplied. Every method except sendRequest
 * writes an info log line before delegating, and each returns the delegate's ApiCall unchanged.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.LogSanitizer;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.PhoneCodeResult;
import kwapi.ContentTypeApi;
import api.contentimpl.DefaultContentApi;
import app.logformat.LogFormatter;
import parse.ParseResult;

import java.util.List;

/**
 * 酷我开放平台接口(网络接口)
 */
@Deprecated
public class KwApi {

    /**
     * Read by every method and reassigned only in the registry listener below. Calls need that
     * listener to have run at least once, because the field is null before then.
     */
    private static ContentTypeApi contentApi;

    static {
        cn.zenrevik.open.inner.ServiceRegistry.registerListener(statusType -> {
            // Looks up the implementation registered for the reported status type. When none is
            // registered, a new DefaultContentApi is used, so after the listener runs the field is
            // never left null.
            ContentTypeApi impl = cn.zenrevik.open.inner.ServiceRegistry.getService(statusType, ContentTypeApi.class);
            if (impl == null) {
                contentApi = new DefaultContentApi();
            } else {
                contentApi = impl;
            }
            KwLog.logDebug("KwApi", "ContentTypeMgr -> KwApi-contentAPI:" + contentApi);
        });
    }

    /**
     * 获取歌曲播放权限
     *
     * @param type     操作类型
     * @param bitrate  码率
     * @param musicIds 歌曲列表
     * @param callback 回调
     */
    public static ApiCall chargeMusics(final int type, int bitrate, List<Music> musicIds,
            MusicListCallback callback) {
        KwLog.logInfo("KwApi", "chargeMusics " + " invoked " +
                "actionType: " + type + " quality: " + bitrate + LogFormatter.formatList(musicIds));
        // The fourth argument is always false from this entry point; type, bitrate and the list
        // are passed through unchanged.
        return contentApi.chargeMusics(type, bitrate, musicIds, false, callback);
    }

    /**
     * 获取列表(排行榜、播放列表等)
     *
     * @param parent   父节点
     * @param page     页数
     * @param size     每页数量
     * @param callback 回调，返回列表
     */
    public static ApiCall fetchQukuItems(final BaseQukuItemList parent, int page, int size,
            FetchCallback callback) {
        KwLog.logInfo("KwApi", "fetch " + " invoked " + LogFormatter.formatItemList(parent)
                + " page: " + page + " count:" + size);
        return contentApi.fetchQukuItems(parent, page, size, callback);
    }

    /**
     * 获取热门列表
     *
     * @param page     页面
     * @param size     数量
     * @param callback 回调
     */
    public static ApiCall fetchHotSongList(int page, int size, final FetchCallback callback) {
        KwLog.logInfo("KwApi", "fetchHotSongList " + " invoked page: " + page + " count: " + size);
        return contentApi.fetchHotSongList(page, size, callback);
    }

    /**
     * 拉取歌曲状态
     *
     * @param ids      ID列表
     * @param callback 回调
     */
    public static ApiCall fetchMusics(List<Long> ids, FetchMusicCallback callback) {
        KwLog.logInfo("KwApi", "fetchMusics " + " invoked id: " + LogFormatter.formatList(ids));
        return contentApi.fetchMusics(ids, callback);
    }

    /**
     * 网络请求(无回调)
     */
    public static void sendRequest(String url, String postData, String contentType) {
        // Writes no log line and has no callback, and nothing is returned that the caller could
        // use to track the request.
        contentApi.sendRequest(url, postData, contentType);
    }

    /**
     * 获取手机验证码
     *
     * @param phone    手机号
     * @param callback 回调, 返回手机验证码返回结果
     */
    public static ApiCall sendPhoneCode(String phone, PhoneCodeCallback callback) {
        // The phone number is the only argument passed through LogSanitizer.sanitize before
        // logging; contentApi still receives the raw value.
        KwLog.logInfo("KwApi", "[sendPhoneCode] invoked " + LogSanitizer.sanitize(phone));
        return contentApi.sendPhoneCode(phone, callback);
    }

    /**
     * Handed unchanged to contentApi by fetchQukuItems and fetchHotSongList.
     */
    public interface FetchCallback extends BaseCallback {

        /**
         * 数据返回
         *
         * @param state       请求状态
         * @param url         请求地址
         * @param parseResult 结果
         */
        void onFetchResult(QukuRequestState state, String url, ParseResult parseResult);
    }

    public interface PhoneCodeCallback extends BaseCallback {
        /**
         * The outcome of sendPhoneCode arrives as one PhoneCodeResult.
         */
        void onSendResult(PhoneCodeResult result);
    }
}
