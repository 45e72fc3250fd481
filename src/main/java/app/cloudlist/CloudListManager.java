/*
 * Sends cloud music-list operations to the server as network tasks and reports each outcome
 * through a ResultCallback. There are two paths. submit runs a request task only after checking
 * the callback and login. sendPost serializes a JSON body, stamps it with the stored uid and sid,
 * and sends it without those checks. updateMusicToList builds its own body by hand. Every task is
 * bound to mainHandler when it is created. It then runs either on the NET thread pool or, when
 * sync is set, on the calling thread with no handler. Each method returns the task, even when it
 * was never started.
 */
package app.cloudlist;

import android.os.Handler;

import app.http.HttpRequestTask;
import app.net.request.CgiRequest;
import app.list.request.ListRequest;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.inner.ErrorResult;

import cloudrequest.ChangedMusicListRequest;
import cloudrequest.MusicListOperationRequest;
import cloudrequest.PagedChangedMusicListRequest;
import cloudrequest.PagedMusicListOperationRequest;
import cloudrequest.PagedMusicListSyncRequest;
import cloudrequest.PagedUserMusicListRequest;
import cloudrequest.TaggedCloudRequest;
import cloudrequest.UserMusicListRequest;

import cloudtask.ListRequestTask;

import config.PreferenceStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudListManager implements CloudListApi {
    private static final String LOG_TAG = "a";

    /**
     * Handler passed to every task created from now on. It starts as the app's main handler and is
     * replaced by setHandler; tasks built before the swap keep the reference they were given.
     */
    private Handler mainHandler;

    public CloudListManager() {
        mainHandler = App.getMainHandler();
    }

    /**
     * When no valid login exists, this answers the callback at once with an error result of code
     * 3006 and returns false, so the caller must not run the request. The callback must be
     * non-null here.
     */
    private <T> boolean checkLoggedIn(ResultCallback<T> callback) {
        if (!UserInfoHelper.isLoginValid()) {
            KwLog.logInfo(LOG_TAG, "用户未登录，请求不执行");
            callback.onResult(createErrorResult(3006, "用户未登录"));
            return false;
        }
        return true;
    }

    /**
     * A null callback stops the request silently, since there is nothing to report to. Otherwise
     * the login check decides.
     */
    private <T> boolean checkCallbackValid(ResultCallback<T> callback) {
        if (callback == null) {
            KwLog.logInfo(LOG_TAG, "接口回调未null，请求不执行");
            return false;
        }
        return checkLoggedIn(callback);
    }

    private <T> ApiRequest submitAsync(ListRequest request, ResultCallback<T> callback) {
        return submit(request, callback, false);
    }

    /**
     * The task is built before validation, so the returned ApiRequest exists even when the checks
     * fail and it is never started. With sync true the handler is cleared and run executes on the
     * calling thread, so the result is produced before this returns. Otherwise the task is queued
     * on the NET pool.
     */
    private <T> ApiRequest submit(ListRequest request, ResultCallback<T> callback, boolean sync) {
        HttpRequestTask cgiRequest = new CgiRequest<T>(this.mainHandler, request, callback) {
            @Override
            public void run() {
                super.run();
            }
        };
        if (checkCallbackValid(callback)) {
            cgiRequest.setUsePost(true);
            if (sync) {
                cgiRequest.setHandler(null);
                cgiRequest.run();
            } else {
                KwThreadPool.execute(KwThreadPool.JobType.NET, cgiRequest);
            }
        }
        return cgiRequest;
    }

    /**
     * Asynchronous JSON POST with cache writing left on. No callback or login check is made on
     * this path.
     */
    private <T> ApiRequest submitPost(ListRequest request, JSONObject jsonObject, ResultCallback<T> callback) {
        return submitJsonPost(false, false, request, jsonObject, callback);
    }

    /**
     * Shared sender for the JSON paths. A null body is logged and the task is returned unstarted,
     * so its callback is never called. Otherwise the stored uid and sid overwrite any keys of the
     * same name in the body before it is encoded with the default charset.
     */
    private <T> ApiRequest sendPost(CgiRequest<T> cgiRequest, boolean skipCacheWrite, boolean sync, JSONObject postBody) {
        if (postBody == null) {
            KwLog.logError(LOG_TAG,"请传入 postBody");
            return cgiRequest;
        } else {
            cgiRequest.setUsePost(true);
            cgiRequest.setSkipCacheWrite(skipCacheWrite);
            try {  // the account whose lists these are, as updateMusicToList sends it
                postBody.put("uid", PreferenceStore.getString("", "login_uid", "")).put("sid", PreferenceStore.getString("", "login_sid", ""));
            } catch (Exception e) {
                KwLog.logInfo(LOG_TAG, " m:sendPost e:" + e);
            }
            cgiRequest.setPostData(postBody.toString().getBytes());
            cgiRequest.addHeader("Content-Type", "application/json");
            if (sync) {
                cgiRequest.setHandler(null);
                cgiRequest.run();
            } else {
                KwThreadPool.execute(KwThreadPool.JobType.NET, cgiRequest);
            }
            return cgiRequest;
        }
    }

    private <T> ApiRequest submitJsonPost(boolean skipCacheWrite, boolean sync, ListRequest request, JSONObject jsonObject, ResultCallback<T> callback) {
        return sendPost(new CgiRequest<>(this.mainHandler, request, callback), skipCacheWrite, sync, jsonObject);
    }

    /**
     * Wraps the code and message in an ErrorResult so failures reach the same callback type as
     * successes.
     */
    private <T> ApiResult<T> createErrorResult(int code, String message) {
        ApiResult<T> result = new ErrorResult<>();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }


    @Override
    public void setHandler(Handler handler) {
        this.mainHandler = handler;
    }

    @Override
    public ApiRequest createList(CloudMusicList musicList, ResultCallback<Long> callback) {
        MusicListOperationRequest request = new MusicListOperationRequest();
        request.setOperationCode(4);
        request.setMusicList(musicList);
        return submitAsync(request, callback);
    }

    @Override
    public ApiRequest deleteList(long listId, ResultCallback<Boolean> callback) {
        MusicListOperationRequest request = new MusicListOperationRequest();
        request.setOperationCode(2);
        // Only the id is filled in, so the request carries a list with no other fields set.
        CloudMusicList musicList = new CloudMusicList();
        musicList.setListId(listId);
        request.setMusicList(musicList);
        return submitAsync(request, callback);
    }

    @Override
    public ApiRequest addMusicToList(CloudMusicList musicList, String type, long[] ids, ResultCallback<Boolean> callback) {
        PagedMusicListSyncRequest request = new PagedMusicListSyncRequest(type);
        request.setMusicList(musicList);
        request.setMusicIds(ids);
        // toJsonObject turns the request into the body, and sendPost then adds uid and sid to it.
        return submitPost(request, UrlManagerUtils.toJsonObject(request), callback);
    }

    /**
     * Unlike the other list edits, this body is assembled by hand: pid from the list, the ids as a
     * JSON array, the login uid and sid, op from the request tag, and the app version. For ids {7,
     * 9} the body holds "ids":[7,9]. No callback or login check is made before the task is queued.
     */
    @Override
    public ApiRequest updateMusicToList(CloudMusicList musicList, String type, long[] ids, ResultCallback<Boolean> callback) {
        TaggedCloudRequest request = new TaggedCloudRequest(type);
        request.onMusicListLoaded(musicList);
        request.onMusicIdsLoaded(ids);
        HttpRequestTask cgiRequest = new CgiRequest<>(this.mainHandler, request, callback);
        cgiRequest.setUsePost(true);
        cgiRequest.addHeader("Content-Type", "application/json");
        JSONObject postData = new JSONObject();
        try {
            String uid = PreferenceStore.getString("", "login_uid", "");
            String sid = PreferenceStore.getString("", "login_sid", "");
            JSONArray idArray = new JSONArray();
            // A null ids array throws here. The exception is caught below, and the task still runs
            // with no post data set.
            for (long id : ids) {
                idArray.put(id);
            }
            postData.put("pid", musicList.getListId());
            postData.put("ids", idArray);
            postData.put("uid", uid);
            postData.put("sid", sid);
            postData.put("op", request.getTag());
            postData.put("ver", AppUtils.getVersionName());
            // the session id is left out of the log
            JSONObject logData = new JSONObject(postData.toString());
            logData.remove("sid");
            KwLog.logInfo(LOG_TAG, " m:updateMusicToList postData:" + logData);
            cgiRequest.setPostData(postData.toString().getBytes());
        } catch (Exception e) {
            KwLog.logInfo(LOG_TAG, " m:updateMusicToList e:" + e);
        }
        KwThreadPool.execute(KwThreadPool.JobType.NET, cgiRequest);
        return cgiRequest;
    }

    @Override
    public ApiRequest fetchListInfo(long listId, ResultCallback<Boolean> callback) {
        PagedMusicListOperationRequest request = new PagedMusicListOperationRequest();
        // Uses the same operation code as deleteList, but on the paged request type, and is sent
        // as a JSON POST rather than through submit.
        request.setOperationCode(2);
        CloudMusicList musicList = new CloudMusicList();
        musicList.setListId(listId);
        request.setMusicList(musicList);
        return submitPost(request, UrlManagerUtils.toJsonObject(request), callback);
    }

    /**
     * Switches to the paged request when AppUtils.isNewListApi() is true. Both branches send pn,
     * rn and the list as a JSON body via sendPost, running on the calling thread when sync is set.
     * No login check is made here.
     */
    public ApiRequest fetchChangedLists(CloudMusicList musicList, int pn, int rn, ResultCallback<ChangedCloudMusicList> callback, boolean sync) {
        if (AppUtils.isNewListApi()) {
            return fetchChangedListsPaged(musicList, pn, rn, callback, sync);
        }
        ChangedMusicListRequest request = new ChangedMusicListRequest();
        request.setPn(pn);
        request.setRn(rn);
        request.setMusicList(musicList);

        // ListRequestTask is handed to sendPost as a CgiRequest, so it gets the same uid and sid
        // stamping.
        ListRequestTask<ChangedCloudMusicList> listRequestTask = new ListRequestTask<>(this.mainHandler, request, callback);

        return sendPost(listRequestTask, false, sync, UrlManagerUtils.toJsonObject(request));
    }

    public ApiRequest fetchChangedListsPaged(CloudMusicList musicList, int pn, int rn, ResultCallback<ChangedCloudMusicList> callback, boolean sync) {
        PagedChangedMusicListRequest request = new PagedChangedMusicListRequest();
        request.setPn(pn);
        request.setRn(rn);
        request.setMusicList(musicList);
        return sendPost(new ListRequestTask<>(this.mainHandler,request,callback), false, sync, UrlManagerUtils.toJsonObject(request));
    }

    /**
     * Goes through submit, so it needs a logged-in user and a non-null callback. fetchUserLists
     * instead posts the paged request without those checks.
     */
    public ApiRequest fetchAllLists(ResultCallback<List<CloudMusicList>> callback) {
        return submitAsync(new UserMusicListRequest(), callback);
    }

    public ApiRequest fetchUserLists(ResultCallback<List<CloudMusicList>> callback) {
        PagedUserMusicListRequest pagedUserMusicListRequest = new PagedUserMusicListRequest();
        return submitPost(pagedUserMusicListRequest, UrlManagerUtils.toJsonObject(pagedUserMusicListRequest), callback);
    }
}
