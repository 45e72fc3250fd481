/*
 * Implements ContentApi by turning each call into a request object, filling its paging, id,
 * keyword or type fields from the arguments, and handing it to one of three private dispatchers.
 * Each dispatcher wraps the request in an ApiTask and starts it on the NET pool of KwThreadPool.
 * The dispatchers differ only in transport: execute keeps the task's default method except for
 * ItemStatusRequest; executeWithOptions sets POST and the cache-write flag explicitly; executePost
 * serializes a JSON body. The returned ApiRequest is the task itself, and results reach the caller
 * only through the ResultCallback handed to that task. Search calls log to SearchConvertLog before
 * copying its session and search numbers into the request, and both cross-client play-list calls
 * need a stored login uid.
 */
package cn.zenrevik.open.inner;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.AppConfig;
import cn.zenrevik.base.bean.BannerInfo;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.SystemInfo;
import cn.zenrevik.base.bean.UidSidInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.mod.userinfo.login.FeedbackQrCode;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;

import java.util.List;

import config.ConfMgr;

import model.AlbumDetail;
import model.CollectStatus;
import model.ArtistInfo2;
import model.CrossClientPlayInfo;
import model.CrossClientPlayRequest;
import model.CrossClientPlayResult;
import model.PayBarInfo;
import model.PaySwitchInfo;
import model.TryInfo;
import model.TryToken;
import voice.BaseJsonParser;

import app.http.HttpRequestTask;
import app.list.request.ItemListParam;
import app.list.request.ItemQueryParam;
import app.list.request.PageQueryParam;
import app.list.request.TrackMetaParam;
import app.list.request.TrackSummaryParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import request.AlbumBriefRequest;
import app.list.request.AlbumDetailRequest;
import request.AlbumInfoRequest;
import request.AlbumMoreInfoRequest;
import request.AlbumMusicRequest;
import request.AlbumPageRequest;
import request.AppConfigRequest;
import request.ArtistCategoryRequest;
import request.ArtistCategoryV2Request;
import request.ArtistInfoRequest;
import request.ArtistInfoV2Request;
import app.list.request.ArtistListRequest;
import app.list.request.ListRequest;
import app.list.request.PagingRequest;
import request.ArtistListV2Request;
import request.ArtistMusicRequest;
import request.ArtistMusicSimpleRequest;
import request.ArtistSongsRequest;
import request.ArtistSongsV2Request;
import request.BannerRequest;
import request.BaseRequest;
import request.BatchCrossClientPlayListRequest;
import request.BillboardGroupRequest;
import request.BillboardGroupV2Request;
import request.BillboardMusicRequest;
import request.BillboardMusicV2Request;
import request.BillboardsRequest;
import request.BillboardsV2Request;
import request.CategoryItemListRequest;
import request.CategoryListRequest;
import request.ChannelListRequest;
import request.CollectStatusRequest;
import request.CollectStatusV2Request;
import request.CrossClientPlayListRequest;
import request.FollowArtistRequest;
import request.HiResZoneRequest;
import request.HotAlbumRequest;
import request.HotKeywordRequest;
import request.HotKeywordV2Request;
import request.HotMusicRequest;
import request.ItemStatusRequest;
import request.KeyMatchRequest;
import request.LinkInfoRequest;
import request.LoginRequest;
import request.MusicByIdsRequest;
import request.MusicInfoRequest;
import request.NewMusicRequest;
import request.PersonalMusicRequest;
import request.RadioListRequest;
import request.RecentMusicRequest;
import request.RecommendAlbumRequest;
import request.RecommendByIdRequest;
import request.RecommendMusicRequest;
import request.RecommendRadioRequest;
import request.RecommendSongListRequest;
import request.SceneListRequest;
import request.SearchAlbumRequest;
import request.SearchArtistRequest;
import request.SearchArtistV2Request;
import request.SearchDirectRequest;
import request.SearchMusicRequest;
import request.SearchMusicV2Request;
import request.SearchSongListRequest;
import request.SearchSongListV2Request;
import request.SearchTipsRequest;
import request.SearchTipsV2Request;
import request.ServiceConfigRequest;
import request.ServiceStatusRequest;
import request.SimilarByIdRequest;
import request.SimilarByIdV2Request;
import request.SongListByTypeRequest;
import request.SongListInfoRequest;
import request.SongListInfoV2Request;
import request.SongListMusicRequest;
import request.SongListMusicV2Request;
import app.list.request.StartUpConfigRequest;
import request.TabInfoRequest;
import request.TagListRequest;
import request.TagSongListRequest;
import request.TypeItemListRequest;
import request.UpdateCollectRequest;
import request.UpdateCollectV2Request;
import request.UpdateFavoriteRequest;
import request.UserStatusRequest;
import app.list.request.VipSongListRequest;

import task.ApiTask;
import task.LoginApiTask;

/**
 * Holds no state besides the Handler. Each call builds a fresh request and a fresh task and
 * returns that task, except that fetchByRequest, fetchArtistMusics, fetchArtistMusicsSorted and
 * fetchDefaultInfo can return null without creating one.
 */
public class OpenApiImpl implements ContentApi {
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object; constructing the instance on a thread without a Looper throws a
     * RuntimeException. Every ApiTask and LoginApiTask created here receives this same handler.
     */
    private Handler handler = new Handler();

    /**
     * Default dispatch wraps the request in an ApiTask, queues it and returns it at once, before
     * any network work has run. The HTTP method is left to the task's default, except for
     * ItemStatusRequest, which is switched to POST with no body; fetchItemByKey is the only method
     * here that passes that type.
     */
    private <T> ApiRequest execute(ListRequest request, ResultCallback<T> callback) {
        HttpRequestTask task = new ApiTask<>(handler, request, callback);
        // Uses an instanceof check rather than a flag, so other request types reach POST only
        // through executeWithOptions or executePost.
        if (request instanceof ItemStatusRequest) {
            task.setUsePost(true);
        }
        // The task is queued only as the last step, so every option is already set before the task
        // can run on a pool thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * The post flag picks POST or the GET path with no body, and needLogin is passed to
     * setSkipCacheWrite. Every caller in this class passes needLogin as true; post is false for
     * checkArtistFollowed and fetchCollectStatus and true for checkByName and checkFavorite.
     */
    private <T> ApiRequest executeWithOptions(boolean post, boolean needLogin, ListRequest request,
            ResultCallback<T> callback) {
        HttpRequestTask task = new ApiTask<>(handler, request, callback);
        task.setUsePost(post);
        task.setSkipCacheWrite(needLogin);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * Overload for JSON posts that pass false to setSkipCacheWrite. Every caller except
     * fetchByRequest passes JsonUtils.toJsonObject(request), so the same request object is both
     * the task's request and, serialized, its body.
     */
    private <T> ApiRequest executePost(ListRequest request, JSONObject body, ResultCallback<T> callback) {
        return executePost(false, request, body, callback);
    }

    // Sends the body as JSON; without a body the task is returned without being started.
    private <T> ApiRequest executePost(boolean needLogin, ListRequest request, JSONObject body,
            ResultCallback<T> callback) {
        HttpRequestTask task = new ApiTask<>(handler, request, callback);
        if (body == null) {
            KwLog.logDebug("KwApiImpV2", "\u8bf7\u4f20\u5165 postBody");
            return task;
        }
        // POST and the cache flag are set only after the null check, so a task returned early
        // carries neither setting.
        task.setUsePost(true);
        task.setSkipCacheWrite(needLogin);
        // toString() gives compact JSON, and getBytes() encodes it with the platform default
        // charset, which on Android is UTF-8.
        task.setPostData(body.toString().getBytes());
        // The header marks the raw byte body as JSON. Without it, the body would go out with no
        // declared content type.
        task.addHeader("Content-Type", "application/json");
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    @Override
    public ApiRequest fetchListsByType(int pn, int rn, int type, ResultCallback<List<TrackMetaParam>> callback) {
        TypeItemListRequest request = new TypeItemListRequest();
        request.setPn(pn);
        request.setRn(rn);
        request.setType(type);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchSongListsByType(FetchSongListType type, int pn, int rn,
            ResultCallback<KwList<SongListInfo>> callback) {
        SongListByTypeRequest request = new SongListByTypeRequest();
        request.setPn(pn);
        request.setRn(rn);
        // type must be non-null: the value from getValue() is what the request carries, and a null
        // type throws NullPointerException before any task exists.
        request.setType(type.getValue());
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchStringsByCode(int rn, ResultCallback<List<String>> callback) {
        // Declared as BaseRequest and only rn is set, so no pn value is given here.
        BaseRequest request = new HotKeywordRequest();
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsByKeyword(String name, String artist, String album, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        // Builds the log keyword from the non-empty parts in the order name, artist, album, each
        // followed by a space. Example: name "Hello", artist null and album "Live" build "Hello
        // Live ", which becomes "Hello Live" after trim. With all three parts null or empty, the
        // builder stays empty and the keyword is "".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(artist)) {
            builder.append(artist);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(album)) {
            builder.append(album);
            builder.append(" ");
        }
        // The emptiness check only chooses between trim() and the literal "", since an empty
        // builder would trim to "" anyway.
        String keyword = !TextUtils.isEmpty(builder.toString()) ? builder.toString().trim() : "";
        SearchMode mode = SearchMode.ALL;
        // The search is logged first, and the session number and search number are read from the
        // singleton afterwards, so the request carries whatever values this log call leaves there.
        SearchConvertLog.sendSearchLog(keyword, mode);
        SearchMusicV2Request request = new SearchMusicV2Request();
        // The raw name, artist and album go into the request separately; the joined keyword is
        // used only for the log call.
        request.setAlbum(album);
        request.setName(name);
        request.setArtist(artist);
        request.setPn(pn);
        request.setRn(rn);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        // The filled request is serialized as the body, so every field set above, including the
        // search mode and search numbers, travels in the JSON.
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchDetailByKey(String key, ResultCallback<UidSidInfo> callback) {
        KeyMatchRequest request = new KeyMatchRequest();
        request.setKey(key);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchUserInfo(String token, ResultCallback<FeedbackQrCode> callback) {
        LoginRequest request = new LoginRequest();
        request.setToken(token);
        // Uses LoginApiTask instead of ApiTask and bypasses execute. The typed
        // HttpRequestTask<FeedbackQrCode> reference matches the callback's result type.
        HttpRequestTask<FeedbackQrCode> task = new LoginApiTask(handler, request, callback);
        // GET is requested explicitly here, whereas execute leaves the method to the task's
        // default.
        task.setUsePost(false);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        return task;
    }

    @Override
    public ApiRequest fetchTagsById(long id, ResultCallback<List<ArtistInfo2>> callback) {
        RecommendByIdRequest request = new RecommendByIdRequest();
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchArtistsByType(ArtistTypeV2 type, String category, int pn, int rn,
            ResultCallback<KwList<ArtistInfo>> callback) {
        ArtistListRequest request = new ArtistListRequest();
        // The enum value is converted with String.valueOf before it is set, while category is
        // passed as given, null included.
        request.setType(String.valueOf(type.getValue()));
        request.setCategory(category);
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchAlbumsByName(String keyword, int pn, int rn, ResultCallback<KwList<AlbumInfo>> callback) {
        SearchAlbumRequest request = new SearchAlbumRequest();
        request.setKeyword(keyword);
        request.setPn(pn);
        request.setRn(rn);
        // Follows the same logging order as the other search calls, with ALBUM as the mode, but
        // the request goes out through execute rather than as a JSON body.
        SearchMode mode = SearchMode.ALBUM;
        SearchConvertLog.sendSearchLog(keyword, mode);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        return execute(request, callback);
    }

    @Override
    public ApiRequest checkArtistFollowed(ArtistInfo artist, int action, ResultCallback<Boolean> callback) {
        FollowArtistRequest request = new FollowArtistRequest();
        // artist must be non-null, because its id is read without a check and sent as a string.
        // action is forwarded unchanged, and the outcome arrives as a Boolean through the
        // callback.
        request.setArtistId(String.valueOf(artist.getId()));
        request.setAction(action);
        // GET, with true passed to setSkipCacheWrite.
        return executeWithOptions(false, true, request, callback);
    }

    @Override
    public ApiRequest fetchSongListsByName(String keyword, int pn, int rn, ResultCallback<KwList<SongListInfo>> callback) {
        SearchSongListRequest request = new SearchSongListRequest();
        request.setKeyword(keyword);
        request.setPn(pn);
        request.setRn(rn);
        // PLAYLIST mode, sent through execute; searchSongLists sends the V2 request for the same
        // search as JSON.
        SearchMode mode = SearchMode.PLAYLIST;
        SearchConvertLog.sendSearchLog(keyword, mode);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchCollectStatus(CollectStatusType type, long id, ResultCallback<CollectStatus> callback) {
        CollectStatusRequest request = new CollectStatusRequest();
        // type must be non-null, because its value is read directly. The V1 request is sent as a
        // GET with true passed to setSkipCacheWrite; setCollectStatus sends the V2 form as JSON.
        request.setType(type.getValue());
        request.setId(id);
        return executeWithOptions(false, true, request, callback);
    }

    @Override
    public ApiRequest fetchByRequest(CrossClientPlayRequest info,
            ResultCallback<CrossClientPlayResult> callback) {
        // A null info is logged and null is returned with no task created, so callers must handle
        // a null ApiRequest.
        if (info == null) {
            KwLog.logDebug("KwApiImpV2", "batchTorroLiaPlayList post info is null !");
            return null;
        }
        // Without a stored login uid, nothing is built or sent and null is returned.
        // fetchTorroLiaPlayList uses the same uid lookup as its guard.
        String uid = ConfMgr.getStringValue("", "login_uid", "");
        if (uid != null && !uid.isEmpty()) {
            BatchCrossClientPlayListRequest request = new BatchCrossClientPlayListRequest();
            request.setUid(uid);
            // The device id is fetched on the calling thread while the request is built, before
            // any task exists.
            request.setDeviceId(DeviceUtils.fetchDeviceId());
            JSONObject body = new JSONObject();
            try {
                // The body is assembled field by field from info, not produced by serializing the
                // request. The request object itself carries only the uid and device id.
                body.put("type", info.getType());
                body.put("terminalType", info.getTerminalType());
                body.put("currentMusicId", info.getCurrentMusicId());
                body.put("playProgress", info.getPlayProgress());
                // A loop mode of -1 is sent as the string "null", which is neither JSON null nor a
                // number; any other value is sent as a number. For example, loopMode 2 gives
                // "loopMode":2, and -1 gives "loopMode":"null".
                if (info.getLoopMode() == -1) {
                    body.put("loopMode", "null");
                } else {
                    body.put("loopMode", info.getLoopMode());
                }
                body.put("albumPn", info.getAlbumPn());
                body.put("albumRn", info.getAlbumRn());
                body.put("albumId", info.getAlbumId());
                body.put("radioId", info.getRadioId());
                // musicIdList is added only when the list is non-null and non-empty; otherwise the
                // key is absent from the body. Ids are copied in list order, so a list of 5 then 9
                // becomes the JSON array [5,9].
                if (info.getMusicIdList() != null && !info.getMusicIdList().isEmpty()) {
                    List<Long> musicIds = info.getMusicIdList();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < info.getMusicIdList().size(); i++) {
                        array.put(musicIds.get(i));
                    }
                    body.put("musicIdList", array);
                }
            } catch (JSONException e) {
                KwLog.logDebug("KwApiImpV2", "batchTorroLiaPlayList JSONException " + e.getMessage());
            }
            // Uses the overload that passes false to setSkipCacheWrite. body was created above and
            // is never null here, so this task is always queued.
            return executePost(request, body, callback);
        }
        KwLog.logDebug("KwApiImpV2", "batchTorroLiaPlayList loginUid is null !");
        return null;
    }

    @Override
    public ApiRequest fetchMusicsPage(int pn, int rn, ResultCallback<List<Music>> callback) {
        // Declared as BaseRequest, so only the pn and rn setters are used; fetchMusicsById sends
        // the same request type with an id added.
        BaseRequest request = new RecommendMusicRequest();
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchArtistCategories(ResultCallback<KwList<ArtistCategoryInfo>> callback) {
        return execute(new ArtistCategoryRequest(), callback);
    }

    public ApiRequest fetchBanners(int position, ResultCallback<List<BannerInfo>> callback) {
        BannerRequest request = new BannerRequest();
        request.setPosition(position);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsByIds(long[] ids, ResultCallback<List<Music>> callback) {
        MusicByIdsRequest request = new MusicByIdsRequest();
        // ids is passed as given, with no size check here, unlike fetchAlbumsByIds.
        request.setIds(ids);
        return execute(request, callback);
    }

    @Override
    public ApiRequest checkByName(String id, int type, ResultCallback<Boolean> callback) {
        // UpdateCollectRequest goes out as POST without a body through executeWithOptions, with
        // true passed to setSkipCacheWrite; checkByKey sends the V2 form of this request as JSON.
        UpdateCollectRequest request = new UpdateCollectRequest();
        request.setId(id);
        request.setType(type);
        return executeWithOptions(true, true, request, callback);
    }

    @Override
    public ApiRequest fetchSongListMusics(SongListInfo songList, int pn, int rn, FetchSongLitMusicType type,
            ResultCallback<KwList<Music>> callback) {
        // songList and type must be non-null. The list's id and digest are both copied, along with
        // the filter type's value; fetchSongListMusicsOld sends only an id.
        SongListMusicV2Request request = new SongListMusicV2Request();
        request.setPn(pn);
        request.setRn(rn);
        request.setFilterType(type.getValue());
        request.setId(songList.getId());
        request.setDigest(songList.getDigest());
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest searchArtistsByType(ArtistTypeV2 type, String category, int pn, int rn,
            ResultCallback<KwList<ArtistInfo>> callback) {
        // JSON counterpart of fetchArtistsByType, with the same fields and the same String.valueOf
        // conversion of the type.
        ArtistListV2Request request = new ArtistListV2Request();
        request.setType(String.valueOf(type.getValue()));
        request.setCategory(category);
        request.setPn(pn);
        request.setRn(rn);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchArtistMusics(ArtistInfo artist, SortArtistAlbumType type, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        // A null artist is logged and null is returned before any request exists. A null type is
        // not guarded and throws NullPointerException at getValue() further down.
        if (artist == null) {
            KwLog.logDebug("TAG", "fetchArtistMusic artist \u4e3anull");
            return null;
        }
        ArtistMusicRequest request = new ArtistMusicRequest();
        // Both the artist's name and id are sent, together with the sort value and paging.
        request.setArtistName(artist.getName());
        request.setArtistId(artist.getId());
        request.setSortType(type.getValue());
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchRadios(int pn, int rn, ResultCallback<List<RadioInfo>> callback) {
        BaseRequest request = new RadioListRequest();
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchBillboardMusics(BillboardInfo billboard, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        BillboardMusicRequest request = new BillboardMusicRequest();
        // billboard must be non-null; only its id is used. fetchBillboardMusicsPage sends the V2
        // request with the same fields as JSON.
        request.setId(billboard.getId());
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsById(long id, int pn, int rn, ResultCallback<List<Music>> callback) {
        // Same request type as fetchMusicsPage; the only difference is the id set here.
        RecommendMusicRequest request = new RecommendMusicRequest();
        request.setId(id);
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchSearchDirect(String keyword, ResultCallback<List<SearchDirectInfo>> callback) {
        SearchDirectRequest request = new SearchDirectRequest();
        request.setKeyword(keyword);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchBanners(ResultCallback<List<ItemListParam>> callback) {
        // Sends a SceneListRequest with no fields set.
        return execute(new SceneListRequest(), callback);
    }

    @Override
    public ApiRequest fetchAlbumById(long id, ResultCallback<AlbumInfo> callback) {
        AlbumInfoRequest request = new AlbumInfoRequest();
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchBillboardsByIds(long[] ids, ResultCallback<List<BillboardInfo>> callback) {
        // V1 request sent through execute; fetchBillboards sends BillboardsV2Request with the same
        // ids as JSON.
        BillboardsRequest request = new BillboardsRequest();
        request.setIds(ids);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsByRank(int pn, ResultCallback<KwList<Music>> callback) {
        // Only pn is set; no rn is given.
        BaseRequest request = new HotMusicRequest();
        request.setPn(pn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsByTag(int pn, ResultCallback<KwList<Music>> callback) {
        // Only pn is set, as in fetchMusicsByRank, but on a RecentMusicRequest.
        BaseRequest request = new RecentMusicRequest();
        request.setPn(pn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchAlbumDetail(AlbumInfo album, ResultCallback<AlbumDetail> callback) {
        AlbumDetailRequest request = new AlbumDetailRequest();
        // The whole AlbumInfo object is handed to the request, not just its id, and a null album
        // is not checked here.
        request.setAlbum(album);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchListItems(ResultCallback<List<ItemQueryParam>> callback) {
        return execute(new TagListRequest(), callback);
    }

    @Override
    public ApiRequest fetchRadiosPage(int pn, int rn, ResultCallback<List<RadioInfo>> callback) {
        BaseRequest request = new RecommendRadioRequest();
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchCategoryLists(ResultCallback<List<KwList<CategoryListInfo>>> callback) {
        return execute(new CategoryListRequest(), callback);
    }

    @Override
    public ApiRequest fetchArtistById(long id, ResultCallback<ArtistInfo> callback) {
        ArtistInfoRequest request = new ArtistInfoRequest();
        // The long id is sent as a decimal string, so 42L becomes "42".
        request.setId(String.valueOf(id));
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsPaged(long id, int pn, int rn, boolean option,
            ResultCallback<KwList<Music>> callback) {
        // JSON POST of ArtistSongsV2Request with id and paging; fetchMusicsByAlbumId sends the
        // older ArtistSongsRequest with the same fields through execute.
        ArtistSongsV2Request request = new ArtistSongsV2Request();
        request.setId(id);
        request.setPn(pn);
        request.setRn(rn);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchItemByKey(String key, long id, ResultCallback<TryToken> callback) {
        // ItemStatusRequest is the one type that execute switches to POST, so this call posts
        // without a JSON body.
        ItemStatusRequest request = new ItemStatusRequest();
        request.setKey(key);
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchStringList(int rn, ResultCallback<List<String>> callback) {
        // JSON counterpart of fetchStringsByCode; only rn is set before the request is serialized.
        BaseRequest request = new HotKeywordV2Request();
        request.setRn(rn);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchTagsByAlbum(long id, ResultCallback<List<ArtistInfo2>> callback) {
        SimilarByIdRequest request = new SimilarByIdRequest();
        // V1 request through execute; fetchTagsByTrack sends SimilarByIdV2Request with the same id
        // as JSON.
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchAlbumsByIds(long[] ids, ResultCallback<List<AlbumInfo>> callback) {
        AlbumMoreInfoRequest request = new AlbumMoreInfoRequest();
        request.setIds(ids);
        // The limit is advisory. More than 10 ids only logs a warning, and the request still
        // carries all of them, so 12 ids give one warning and one request with 12 ids. A null
        // array skips the check and is passed through as null.
        if (ids != null && ids.length > 10) {
            KwLog.logWarn("KwApiImpV2",
                    "fetchAlbumMoreInfo ids \u6570\u91cf\u8d85\u8fc710\u4e2a\uff0c\u5efa\u8bae\u5355\u6b21\u8bf7\u6c42\u4e0d\u8d85\u8fc710\u4e2a");
        }
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchStringsByName(String keyword, ResultCallback<List<String>> callback) {
        SearchTipsRequest request = new SearchTipsRequest();
        request.setKeyword(keyword);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchSongListById(long id, ResultCallback<SongListInfo> callback) {
        // V2 request sent as JSON; fetchSongListDetail sends the V1 SongListInfoRequest with the
        // same id through execute.
        SongListInfoV2Request request = new SongListInfoV2Request();
        request.setId(id);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchAlbumsAll(ResultCallback<List<AlbumInfo>> callback) {
        // No fields are set on the PagingRequest before it is sent.
        return execute(new PagingRequest(), callback);
    }

    @Override
    public ApiRequest fetchSongListDetail(long id, ResultCallback<SongListInfo> callback) {
        SongListInfoRequest request = new SongListInfoRequest();
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsByType(int count, ResultCallback<List<Music>> callback) {
        // count goes to the constructor and the source is the fixed value "ar"; fetchMusicsByAlbum
        // builds the same request and also sets an id.
        PersonalMusicRequest request = new PersonalMusicRequest(count);
        request.setSource("ar");
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchTagsByTrack(long id, ResultCallback<List<ArtistInfo2>> callback) {
        SimilarByIdV2Request request = new SimilarByIdV2Request();
        request.setId(id);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchSongLists(ResultCallback<KwList<SongListInfo>> callback) {
        return execute(new RecommendSongListRequest(), callback);
    }

    @Override
    public ApiRequest fetchVipSongLists(long id, int pn, int rn, ResultCallback<KwList<VipSongListInfo>> callback) {
        VipSongListRequest request = new VipSongListRequest();
        // The list id is sent as a decimal string built from the long.
        request.setListId(String.valueOf(id));
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest searchArtists(String keyword, int pn, int rn, ResultCallback<KwList<ArtistInfo>> callback) {
        // ARTIST mode, sent as a JSON body; fetchArtistsByKeyword builds the V1 request the same
        // way and sends it through execute.
        SearchArtistV2Request request = new SearchArtistV2Request();
        request.setKeyword(keyword);
        request.setPn(pn);
        request.setRn(rn);
        SearchMode mode = SearchMode.ARTIST;
        SearchConvertLog.sendSearchLog(keyword, mode);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchBillboards(long[] ids, ResultCallback<List<BillboardInfo>> callback) {
        BillboardsV2Request request = new BillboardsV2Request();
        request.setIds(ids);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchAlbumsPage(int pn, int rn, ResultCallback<List<AlbumInfo>> callback) {
        // Declared as BaseRequest, so only pn and rn are set.
        BaseRequest request = new AlbumPageRequest();
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchAlbumRecommend(ResultCallback<List<AlbumInfo>> callback) {
        return execute(new HotAlbumRequest(), callback);
    }

    @Override
    public ApiRequest fetchMusicsByAlbum(long id, int count, ResultCallback<List<Music>> callback) {
        // Same construction as fetchMusicsByType, plus the id, so count, source "ar" and id all go
        // into the JSON body.
        PersonalMusicRequest request = new PersonalMusicRequest(count);
        request.setId(id);
        request.setSource("ar");
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest checkFavorite(String id, int type, ResultCallback<Boolean> callback) {
        // UpdateFavoriteRequest goes out as POST without a body, with true passed to
        // setSkipCacheWrite.
        UpdateFavoriteRequest request = new UpdateFavoriteRequest();
        request.setId(id);
        request.setType(type);
        return executeWithOptions(true, true, request, callback);
    }

    @Override
    public ApiRequest fetchAlbumMusics(AlbumInfo album, int pn, int rn, ResultCallback<KwList<Music>> callback) {
        AlbumMusicRequest request = new AlbumMusicRequest();
        request.setPn(pn);
        request.setRn(rn);
        // album is passed whole after paging is set; a null album is not checked here.
        request.setAlbum(album);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchStartUpConfig(ResultCallback<StartUpConfig> callback) {
        return execute(new StartUpConfigRequest(), callback);
    }

    @Override
    public ApiRequest fetchHomeInfo(ResultCallback<PaySwitchInfo> callback) {
        return execute(new ServiceStatusRequest(), callback);
    }

    @Override
    public ApiRequest fetchBillboardsV2(int pn, int rn, ResultCallback<List<BillboardInfoV2>> callback) {
        // Sends BillboardGroupV2Request as JSON, while fetchBillboardsV2Page sends the older
        // BillboardGroupRequest through execute; both deliver BillboardInfoV2 lists.
        BaseRequest request = new BillboardGroupV2Request();
        request.setPn(pn);
        request.setRn(rn);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchMusicById(long id, ResultCallback<Music> callback) {
        MusicInfoRequest request = new MusicInfoRequest();
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchVideoInfo(ResultCallback<TryInfo> callback) {
        return execute(new UserStatusRequest(), callback);
    }

    @Override
    public ApiRequest fetchBillboardMusicsPage(BillboardInfo billboard, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        BillboardMusicV2Request request = new BillboardMusicV2Request();
        // billboard must be non-null; its id and paging are serialized into the JSON body.
        request.setId(billboard.getId());
        request.setPn(pn);
        request.setRn(rn);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchAlbumList(ResultCallback<List<AlbumInfo>> callback) {
        return execute(new RecommendAlbumRequest(), callback);
    }

    @Override
    public ApiRequest fetchRankedItems(int pn, int rn, int category,
            ResultCallback<List<TrackSummaryParam>> callback) {
        CategoryItemListRequest request = new CategoryItemListRequest();
        request.setPn(pn);
        request.setRn(rn);
        // category is sent with pn and rn through execute.
        request.setCategory(category);
        return execute(request, callback);
    }

    @Override
    public ApiRequest checkByKey(String id, int type, ResultCallback<Boolean> callback) {
        UpdateCollectV2Request request = new UpdateCollectV2Request();
        request.setId(id);
        request.setType(type);
        // Uses the four-argument executePost with true, so setSkipCacheWrite(true) is applied
        // along with the JSON body.
        return executePost(true, request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchStringsByKey(String keyword, ResultCallback<List<String>> callback) {
        // JSON counterpart of fetchStringsByName, carrying only the keyword.
        SearchTipsV2Request request = new SearchTipsV2Request();
        request.setKeyword(keyword);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchMusicsByAlbumId(long id, int pn, int rn, ResultCallback<KwList<Music>> callback) {
        // Older request type, sent through execute; fetchMusicsPaged sends ArtistSongsV2Request
        // with the same id and paging as JSON.
        ArtistSongsRequest request = new ArtistSongsRequest();
        request.setId(id);
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchArtistsByKeyword(String keyword, int pn, int rn, ResultCallback<KwList<ArtistInfo>> callback) {
        SearchArtistRequest request = new SearchArtistRequest();
        request.setKeyword(keyword);
        request.setPn(pn);
        request.setRn(rn);
        // ARTIST mode with the same logging order as searchArtists, but sent as
        // SearchArtistRequest through execute.
        SearchMode mode = SearchMode.ARTIST;
        SearchConvertLog.sendSearchLog(keyword, mode);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchAlbumInfo(long id, ResultCallback<AlbumInfo> callback) {
        AlbumBriefRequest request = new AlbumBriefRequest();
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchLatestInfo(ResultCallback<SystemInfo> callback) {
        return execute(new ServiceConfigRequest(), callback);
    }

    @Override
    public ApiRequest fetchBillboardsV2Page(int pn, int rn, ResultCallback<List<BillboardInfoV2>> callback) {
        BaseRequest request = new BillboardGroupRequest();
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchArtistDetail(long id, ResultCallback<ArtistInfo> callback) {
        ArtistInfoV2Request request = new ArtistInfoV2Request();
        // The id is set as a decimal string before serialization, so the JSON carries it as a
        // string value.
        request.setId(String.valueOf(id));
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest setCollectStatus(CollectStatusType type, long id, ResultCallback<CollectStatus> callback) {
        CollectStatusV2Request request = new CollectStatusV2Request();
        request.setType(type.getValue());
        request.setId(id);
        // The V2 form of fetchCollectStatus, sent as JSON through the four-argument executePost
        // with setSkipCacheWrite(true).
        return executePost(true, request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchItemsByName(String key, ResultCallback<List<PayBarInfo>> callback) {
        LinkInfoRequest request = new LinkInfoRequest();
        request.setKey(key);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchItemByType(int type, ResultCallback<AppConfig> callback) {
        return execute(new AppConfigRequest(), callback);
    }

    @Override
    public ApiRequest searchMusics(String name, String artist, String album, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        // Builds the same space-joined keyword as fetchMusicsByKeyword, and again it is used only
        // for the search log.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(artist)) {
            builder.append(artist);
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(album)) {
            builder.append(album);
            builder.append(" ");
        }
        String keyword = !TextUtils.isEmpty(builder.toString()) ? builder.toString().trim() : "";
        SearchMode mode = SearchMode.ALL;
        SearchConvertLog.sendSearchLog(keyword, mode);
        // Unlike fetchMusicsByKeyword, this builds SearchMusicRequest and sends it through
        // execute, with no JSON body.
        SearchMusicRequest request = new SearchMusicRequest();
        request.setAlbum(album);
        request.setName(name);
        request.setArtist(artist);
        request.setPn(pn);
        request.setRn(rn);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchVinylDetail(ResultCallback<BaseJsonParser> callback) {
        return execute(new ChannelListRequest(), callback);
    }

    @Override
    public ApiRequest fetchTopics(ResultCallback<List<PageQueryParam>> callback) {
        return execute(new TabInfoRequest(), callback);
    }

    @Override
    public ApiRequest fetchSongListMusicsOld(long id, int pn, int rn, FetchSongLitMusicType type,
            ResultCallback<KwList<Music>> callback) {
        // Takes a bare id rather than a SongListInfo, so no digest is sent, unlike
        // fetchSongListMusics.
        SongListMusicRequest request = new SongListMusicRequest();
        request.setPn(pn);
        request.setRn(rn);
        request.setFilterType(type.getValue());
        request.setId(id);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchMusicsByCategory(int pn, ResultCallback<KwList<Music>> callback) {
        BaseRequest request = new NewMusicRequest();
        request.setPn(pn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchArtistMusicsSorted(ArtistInfo artist, SortArtistAlbumType type, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        // Same null-artist guard as fetchArtistMusics, but the request is ArtistMusicSimpleRequest
        // and it goes out as a JSON body.
        if (artist == null) {
            KwLog.logDebug("KwApiImpV2", "fetchArtistMusicForSimple artist \u4e3anull");
            return null;
        }
        ArtistMusicSimpleRequest request = new ArtistMusicSimpleRequest();
        request.setArtistName(artist.getName());
        request.setArtistId(artist.getId());
        request.setSortType(type.getValue());
        request.setPn(pn);
        request.setRn(rn);
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest searchSongLists(String keyword, int pn, int rn, ResultCallback<KwList<SongListInfo>> callback) {
        SearchSongListV2Request request = new SearchSongListV2Request();
        request.setKeyword(keyword);
        request.setPn(pn);
        request.setRn(rn);
        // PLAYLIST mode, sent as JSON; fetchSongListsByName builds the V1 request and sends it
        // through execute.
        SearchMode mode = SearchMode.PLAYLIST;
        SearchConvertLog.sendSearchLog(keyword, mode);
        request.setSessionId(SearchConvertLog.getInstance().getSnum());
        request.setSearchNo(SearchConvertLog.getInstance().getSearchNo());
        request.setSearchMode(mode.toString());
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchHiResZones(ResultCallback<List<HiResZone>> callback) {
        HiResZoneRequest request = new HiResZoneRequest();
        // The zone id is the fixed value "hiRes001", so callers cannot choose another zone through
        // this method.
        request.setZoneId("hiRes001");
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchArtistCategoryPage(ResultCallback<KwList<ArtistCategoryInfo>> callback) {
        ArtistCategoryV2Request request = new ArtistCategoryV2Request();
        // No fields are set before serialization, so the body holds only what the new request
        // object carries on its own.
        return executePost(request, JsonUtils.toJsonObject(request), callback);
    }

    @Override
    public ApiRequest fetchSongListsById(long tagId, int pn, int rn, ResultCallback<KwList<SongListInfo>> callback) {
        TagSongListRequest request = new TagSongListRequest();
        // tagId is sent with pn and rn through execute.
        request.setTagId(tagId);
        request.setPn(pn);
        request.setRn(rn);
        return execute(request, callback);
    }

    @Override
    public ApiRequest fetchDefaultInfo(ResultCallback<CrossClientPlayInfo> callback) {
        // The request is created before the uid check but is sent only when a uid is stored;
        // otherwise the method logs and returns null. It carries just the uid and device id,
        // whereas fetchByRequest posts the play state as a JSON body.
        CrossClientPlayListRequest request = new CrossClientPlayListRequest();
        String uid = ConfMgr.getStringValue("", "login_uid", "");
        if (uid != null && !uid.isEmpty()) {
            request.setUid(uid);
            request.setDeviceId(DeviceUtils.fetchDeviceId());
            return execute(request, callback);
        }
        KwLog.logDebug("KwApiImpV2", "fetchTorroLiaPlayList loginUid is null !");
        return null;
    }

    /** The guide (operation) bar configured for a screen position; BusinessUtil shows it. */
    public ApiRequest requestGuideBarData(int position, ResultCallback<List<cn.zenrevik.base.bean.GuideBarData>> callback) {
        // PositionParam is passed straight to execute and goes out like the other default
        // requests, with only the position set.
        app.list.request.PositionParam request = new app.list.request.PositionParam();
        request.setPosition(position);
        return execute(request, callback);
    }
}
