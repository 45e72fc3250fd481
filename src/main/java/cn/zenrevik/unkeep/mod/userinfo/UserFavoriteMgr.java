/*
 * Fetches the logged-in user's favorite artists, albums or song lists over HTTP and hands a
 * ParseResult to a FetchCallback. Checks for network, login and a usable URL run on the caller's
 * thread and report failures directly before returning; the request itself runs as a thread pool
 * job, and its outcome is posted to the main thread. In lite mode song lists are fetched by a JSON
 * POST, and responses go through stringParser before FavoriteParser.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.FavoriteFetcher;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ApiCall;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import event.EventBus;
import app.parser.BaseJsonParser2;
import parse.ParseResult;
import parser.FavoriteParser;

public class UserFavoriteMgr implements FavoriteFetcher {
    /**
     * Accepts any JSON object as success with code 0 and keeps the whole object as its string
     * data; used only for lite-mode responses.
     */
    final BaseJsonParser2<String> stringParser = new BaseJsonParser2<String>() {
        @Override
        protected ApiResult<String> parseData(JSONObject jsonObject) {
            ApiResult<String> apiResult = new ApiResult<>();
            apiResult.setCode(0);
            apiResult.setData(jsonObject.toString());
            return apiResult;
        }
    };

    @Override
    public ApiCall<KwApi.FetchCallback> fetch(final FavoriteType favoriteType, final int page, final int count, KwApi.FetchCallback fetchCallback) {
        KwLog.logInfo("IUserFavoriteMgr", "fetchUserFavorite FavoriteType: " + favoriteType + " page: " + page + " count: " + count);
        // The returned ApiCallImpl holds the callback, and every result path reads the callback
        // back from it.
        final ApiCall.ApiCallImpl apiCallImpl = new ApiCall.ApiCallImpl();
        apiCallImpl.setCallback(fetchCallback);
        // Early failures call the callback synchronously on the calling thread, whereas network
        // results arrive later via postToMain.
        if (!NetworkUtils.isNetworkAvailable()) {
            KwLog.logWarn("IUserFavoriteMgr", "fetchUserFavorite fail，net is not available");
            ((KwApi.FetchCallback) apiCallImpl.getCallback()).onFetchResult(QukuRequestState.NET_UNAVAILABLE, "网络不可得", null);
            return apiCallImpl;
        }
        final UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (!UserInfoHelper.isLogin()) {
            KwLog.logWarn("IUserFavoriteMgr", "fetchUserFavorite 用户未登录");
            ((KwApi.FetchCallback) apiCallImpl.getCallback()).onFetchResult(QukuRequestState.FAILURE, "未登录", null);
            return apiCallImpl;
        }
        String url;
        // The last argument selects the favorite category: 4 for artists, 7 for albums
        switch (favoriteType) {
            case Artist:
                // The offset is count * page, so page is zero-based: count 20 and page 2 skip the
                // first 40 entries.
                url = UrlManagerUtils.getFavoriteUrl(userInfo.getUid(), count, count * page, 4);
                break;
            case Album:
                url = UrlManagerUtils.getFavoriteUrl(userInfo.getUid(), count, count * page, 7);
                break;
            case SongList:
                url = UrlManagerUtils.getSongListFavoriteUrl(userInfo.getUid(), count, count * page);
                break;
            // Any other favorite type gets no URL.
            default:
                url = null;
                break;
        }
        KwLog.logWarn("IUserFavoriteMgr", "http -> 用户收藏的资产url：" + url);
        // An empty URL fails only outside lite mode; in lite mode the worker can still POST a
        // song-list request to its own URL.
        if (TextUtils.isEmpty(url) && !AppUtils.isLiteMode()) {
            KwLog.logInfo("IUserFavoriteMgr", "fetchUserFavorite url is empty, type " + favoriteType);
            ((KwApi.FetchCallback) apiCallImpl.getCallback()).onFetchResult(QukuRequestState.FAILURE, "URL为空", null);
            return apiCallImpl;
        }
        // Copied into a final local so the anonymous task can capture it.
        final String requestUrl = url;
        KwThreadPool.runJob(KwThreadPool.JobType.IMMEDIATELY, new EventBus.TaskCallback() {
            @Override
            public void call() {
                String str = "";
                HttpClient httpClient = new HttpClient();
                // Timeout of 10000 milliseconds, that is 10 seconds.
                httpClient.setTimeout(10000L);
                HttpResult result;
                // Lite-mode song lists are posted as a JSON body carrying uid, count and offset
                // instead of using requestSync on the GET URL.
                if (AppUtils.isLiteMode() && favoriteType == FavoriteType.SongList) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    httpClient.setHeaders(headers);
                    JSONObject body = UrlManagerUtils.buildSongListFavoriteBody(userInfo.getUid(), count, page * count);
                    result = httpClient.postSync(UrlManagerUtils.getSongListFavoritePostUrl(), body.toString().getBytes());
                } else {
                    result = httpClient.requestSync(requestUrl);
                }
                KwLog.logInfo("IUserFavoriteMgr", "fetchUserFavorite httpResult： " + result.isOk() + " code: " + result.code + " msg:" + result.message);
                if (result.isOk()) {
                    // Lite mode unwraps the body through stringParser; if its code is non-zero or
                    // data is null, str stays empty and that empty string is still handed to
                    // FavoriteParser.
                    if (AppUtils.isLiteMode()) {
                        ApiResult<String> parse = UserFavoriteMgr.this.stringParser.parse(result.data);
                        if (parse.getCode() == 0 && result.data != null) {
                            str = parse.getData();
                        } else {
                            KwLog.logInfo("IUserFavoriteMgr", "简洁版获取收藏数据出错 code = " + parse.getCode() + ", data = " + result.data);
                        }
                    } else {
                        str = result.getDataString();
                    }
                    // Parsed on the worker thread so only the callback runs on the main thread; a
                    // null result is reported as a failure.
                    final ParseResult parseResult = FavoriteParser.parse(str, favoriteType);
                    EventBus.getInstance().postToMain(new EventBus.TaskCallback() {
                        @Override
                        public void call() {
                            KwApi.FetchCallback fetchCallback = (KwApi.FetchCallback) apiCallImpl.getCallback();
                            if (parseResult == null) {
                                fetchCallback.onFetchResult(QukuRequestState.FAILURE, "数据为空", null);
                            } else {
                                fetchCallback.onFetchResult(QukuRequestState.SUCCESS, "成功", parseResult);
                            }
                        }
                    });
                    // Returning here keeps the failure report below from also firing after a
                    // successful response.
                    return;
                }
                final KwApi.FetchCallback fetchCallback2 = (KwApi.FetchCallback) apiCallImpl.getCallback();
                final HttpResult httpResult = result;
                EventBus.getInstance().postToMain(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        // Failure forwards the HTTP message text with no result.
                        fetchCallback2.onFetchResult(QukuRequestState.FAILURE, httpResult.message, null);
                    }
                });
            }
        });
        return apiCallImpl;
    }
}
