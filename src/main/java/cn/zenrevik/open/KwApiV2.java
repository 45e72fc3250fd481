/*
 * Static facade over a ContentApi that maps each public request (HiRes zones, song lists, albums,
 * artists, billboards, radios, search, favourites, pay and trial info, cross-client play and the
 * PrileTra lists) onto a delegate method and returns its ApiRequest. The delegate lives in one
 * static field, which a ServiceRegistry listener registered at class load sets to the registered
 * service or to a new OpenApiImpl. Many methods read AppUtils.isAutoLite() on every call to choose
 * between two delegate methods, sometimes with different parameters, so a mode change takes effect
 * on the next call without re-registering. Callbacks are passed to the delegate untouched;
 * searchMusic is the only method that may answer one itself.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.AppConfig;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.SystemInfo;
import cn.zenrevik.base.bean.UidSidInfo;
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
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.mod.userinfo.login.FeedbackQrCode;
import cn.zenrevik.open.base.ApiRequest;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.open.inner.ContentApi;
import cn.zenrevik.open.inner.ErrorResult;
import cn.zenrevik.open.inner.OpenApiImpl;
import cn.zenrevik.open.inner.ServiceRegistry;

import java.util.Arrays;
import java.util.List;

import app.net.request.CgiRequest;
import command.PresetCommandChecker;
import model.AlbumDetail;
import model.ArtistInfo2;
import model.CollectStatus;
import model.CrossClientPlayInfo;
import model.CrossClientPlayRequest;
import model.CrossClientPlayResult;
import model.PayBarInfo;
import model.PaySwitchInfo;
import model.TryInfo;
import model.TryToken;
import voice.BaseJsonParser;
import app.list.request.ItemListParam;
import app.list.request.ItemQueryParam;
import app.list.request.ListRequest;
import app.list.request.PageQueryParam;
import app.list.request.TrackMetaParam;
import app.list.request.TrackSummaryParam;

public class KwApiV2 {

    /**
     * Reassigned only in the registry listener and read by the methods below. Calls need that
     * listener to have run once, because the field is null until then.
     */
    private static ContentApi contentApi;

    static {
        ServiceRegistry.registerListener(
                statusType -> {
                    // When no ContentApi is registered for the reported status type, a new
                    // OpenApiImpl is built. Each such notification therefore replaces the delegate
                    // with a fresh instance.
                    ContentApi impl = ServiceRegistry
                            .getService(statusType, ContentApi.class);
                    if (impl == null) {
                        contentApi = new OpenApiImpl();
                    } else {
                        contentApi = impl;
                    }
                    // Logs the chosen delegate, so debug logs show which implementation is active
                    // after each registry change.
                    KwLog.logDebug("KwApiV2",
                            "ContentTypeMgr -> KwApiV2-contentAPI:" + contentApi);
                });
    }

    /**
     * 获取HiRes专区
     */
    public static ApiRequest fetchHiResZone(ResultCallback<List<HiResZone>> callback) {
        KwLog.logInfo("KwApiV2", "fetchHiResZone");
        return contentApi.fetchHiResZones(callback);
    }

    /**
     * 获取分类歌单列表
     */
    public static ApiRequest fetchHomeClassifyList(
            ResultCallback<KwList<SongListInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchHomeClassifyList");
        return contentApi.fetchSongLists(callback);
    }

    /**
     * 获取热门指令
     */
    public static ApiRequest fetchHotKeywords(int size, ResultCallback<List<String>> callback) {
        KwLog.logInfo("KwApiV2", "fetchHotKeywords rn:" + size);
        // The mode is read on each call. In auto-lite mode the size goes to fetchStringList,
        // otherwise to fetchStringsByCode; both get the same size and callback.
        return AppUtils.isAutoLite() ? contentApi.fetchStringList(size, callback)
                : contentApi.fetchStringsByCode(size, callback);
    }

    /**
     * 喜欢电台的音乐列表
     */
    public static ApiRequest fetchLikeRadioMusic(int pn, int rn,
            ResultCallback<List<Music>> callback) {
        KwLog.logInfo("KwApiV2", "fetchLikeRadioMusic pn:" + pn + " rn:" + rn);
        // In auto-lite mode pn is not passed on. For example, pn 3 with rn 20 reaches
        // fetchMusicsByType as just 20, while the other mode sends both values to fetchMusicsPage.
        return AppUtils.isAutoLite() ? contentApi.fetchMusicsByType(rn, callback)
                : contentApi.fetchMusicsPage(pn, rn, callback);
    }

    /**
     * 喜欢电台的音乐列表
     */
    public static ApiRequest fetchLikeRadioMusicByMid(long mid, int pn, int rn,
            ResultCallback<List<Music>> callback) {
        KwLog.logInfo("KwApiV2", "fetchLikeRadioMusic mid:" + mid + " pn:" + pn + " rn:" + rn);
        // Same split as fetchLikeRadioMusic, with mid added. Auto-lite mode sends mid and rn to
        // fetchMusicsByAlbum and drops pn; otherwise mid, pn and rn all go to fetchMusicsById.
        return AppUtils.isAutoLite() ? contentApi.fetchMusicsByAlbum(mid, rn, callback)
                : contentApi.fetchMusicsById(mid, pn, rn, callback);
    }

    /**
     * 获取app配置的相关信息
     */
    public static ApiRequest fetchConfig(int request,
            ResultCallback<AppConfig> callback) {
        // Neither this method nor fetchSystemInfo writes a log line. request becomes the type
        // argument of fetchItemByType.
        return contentApi.fetchItemByType(request, callback);
    }

    /**
     * 获取系统信息
     */
    public static ApiRequest fetchSystemInfo(
            ResultCallback<SystemInfo> callback) {
        return contentApi.fetchLatestInfo(callback);
    }

    /**
     * 获取专辑详情
     */
    public static ApiRequest fetchMoreAlbumInfoNew(long albumId,
            ResultCallback<AlbumInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchMoreAlbumInfoNew albumId:" + albumId);
        return contentApi.fetchAlbumById(albumId, callback);
    }

    /**
     * 酷我歌曲的信息
     */
    public static ApiRequest fetchMusicById(long musicId,
            ResultCallback<Music> callback) {
        KwLog.logInfo("KwApiV2", "fetchMusicById id:" + musicId);
        return contentApi.fetchMusicById(musicId, callback);
    }

    /**
     * 获取歌单列表的歌曲
     */
    @Deprecated
    public static ApiRequest fetchMusicBySongListId(long identify, int pn, int rn,
            FetchSongLitMusicType type,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchMusicBySongListId id:" + identify + " pn:" + pn + " rn:" + rn);
        // In auto-lite mode the numeric id is wrapped in a new SongListInfo whose only set field
        // is the id as text, so 42 becomes "42". The other mode passes the long directly to
        // fetchSongListMusicsOld.
        if (AppUtils.isAutoLite()) {
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setId("" + identify);
            return contentApi.fetchSongListMusics(songListInfo, pn, rn, type, callback);
        } else {
            return contentApi.fetchSongListMusicsOld(identify, pn, rn, type, callback);
        }
    }


    /**
     * 获取音乐首页分类名字-- 分类列表--批量获取
     */
    public static ApiRequest fetchMusicCategories(
            ResultCallback<List<KwList<CategoryListInfo>>> callback) {
        KwLog.logInfo("KwApiV2", "fetchMusicCategories");
        return contentApi.fetchCategoryLists(callback);
    }

    /**
     * 批量获取酷我歌曲音质信息
     */
    public static ApiRequest fetchMusicQuality(long[] ids,
            ResultCallback<List<Music>> callback) {
        // Arrays.toString prints every id, so {1, 2} is logged as [1, 2], and a null array is
        // logged as null without throwing. The array itself is passed on unchanged.
        KwLog.logInfo("KwApiV2", "fetchMusicQuality ids:" + Arrays.toString(ids));
        return contentApi.fetchMusicsByIds(ids, callback);
    }

    /**
     * 获取VIP音乐包验证信息
     */
    public static ApiRequest fetchPaySwitchInfo(
            ResultCallback<PaySwitchInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchPaySwitchInfo");
        return contentApi.fetchHomeInfo(callback);
    }

    /**
     * 获取价格信息
     */
    public static ApiRequest fetchPaySwitchPayBarInfo(String id,
            ResultCallback<List<PayBarInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchPaySwitchPayBarInfo");
        // id is passed as the only data argument of fetchItemsByName and is not logged.
        return contentApi.fetchItemsByName(id, callback);
    }

    /**
     * 获取试听权限
     */
    public static ApiRequest fetchPaySwitchTryInfo(
            ResultCallback<TryInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchPaySwitchTryInfo");
        // Only the callback is passed on; no identifier or page values come from the caller.
        return contentApi.fetchVideoInfo(callback);
    }

    /**
     * 推荐数字专辑
     */
    public static ApiRequest fetchRecommendDigitalAlbum(
            ResultCallback<List<AlbumInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchRecommendDigitalAlbum");
        return contentApi.fetchAlbumList(callback);
    }

    /**
     * 获取推荐歌单列表与热门歌单
     *
     * @param type 歌单分类
     */
    public static ApiRequest fetchRecommendOrHotSongList(FetchSongListType type,
            int pn, int rn, ResultCallback<KwList<SongListInfo>> callback) {
        // type.getId() is evaluated for the log before delegating, so a null type throws
        // NullPointerException before contentApi is reached.
        KwLog.logInfo("KwApiV2",
                "fetchRecommendOrHotSongList FetchSongListType:" + type.getId() + " pn:" + pn
                        + " rn:" + rn);
        return contentApi.fetchSongListsByType(type, pn, rn, callback);
    }

    /**
     * 获取直接搜索的列表
     */
    public static ApiRequest fetchSearchDirect(String key,
            ResultCallback<List<SearchDirectInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchSearchDirect key:" + key);
        return contentApi.fetchSearchDirect(key, callback);
    }

    /**
     * 搜索歌单列表
     *
     * @param key      搜索的关键词
     * @param pn       第几页
     * @param rn       每页多少条
     */
    public static ApiRequest fetchSongListByKey(String key, int pn, int rn,
            ResultCallback<KwList<SongListInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchSongListByKey key:" + key + " pn:" + pn + " rn:" + rn);
        // Auto-lite mode searches through searchSongLists, otherwise through fetchSongListsByName.
        // key, pn and rn are the same on both paths.
        return AppUtils.isAutoLite() ? contentApi.searchSongLists(key, pn, rn, callback)
                : contentApi.fetchSongListsByName(key, pn, rn, callback);
    }

    /**
     * 从歌单分类榜单中获取歌单列表
     *
     * @param pn 第几页
     * @param rn 每页多少条
     */
    public static ApiRequest fetchSongListByTag(long tagId, int pn, int rn,
            ResultCallback<KwList<SongListInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchSongListByTag id:" + tagId + " pn:" + pn + " rn:" + rn);
        // tagId, pn and rn are passed through unchanged; there is no mode switch here.
        return contentApi.fetchSongListsById(tagId, pn, rn, callback);
    }

    /**
     * 歌单播放量，收藏量,评论数及简介等
     */
    public static ApiRequest fetchSongListMoreInfo(long identify,
            ResultCallback<SongListInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchSongListMoreInfo id:" + identify);
        // identify goes to fetchSongListById in auto-lite mode and to fetchSongListDetail
        // otherwise.
        return AppUtils.isAutoLite() ? contentApi.fetchSongListById(identify, callback)
                : contentApi.fetchSongListDetail(identify, callback);
    }

    /**
     * 获取启动配置
     */
    public static ApiRequest batchDeleteCollectAlbum(
            ResultCallback<StartUpConfig> callback) {
        KwLog.logInfo("KwApiV2", "batchDeleteCollectAlbum");
        // Takes only the callback and returns the StartUpConfig produced by fetchStartUpConfig.
        return contentApi.fetchStartUpConfig(callback);
    }

    /**
     * 获取推荐专辑列表
     */
    public static ApiRequest fetchTSRecDataList(
            ResultCallback<List<AlbumInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchTSRecDataList");
        return contentApi.fetchAlbumsAll(callback);
    }

    /**
     * 音频试听
     */
    public static ApiRequest fetchTryToken(String id, long tryType,
            ResultCallback<TryToken> callback) {
        KwLog.logInfo("KwApiV2", "fetchTryToken");
        // id and tryType are passed to fetchItemByKey in that order; neither is written to the
        // log.
        return contentApi.fetchItemByKey(id, tryType, callback);
    }

    /**
     * 获取uid
     */
    public static ApiRequest fetchUidAndSid(String identify,
            ResultCallback<UidSidInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchUidAndSid：" + identify);
        return contentApi.fetchDetailByKey(identify, callback);
    }

    /**
     * ZONE 专区-VIP专享 歌单
     */
    public static ApiRequest fetchVipSongList(long zoneId, int pn, int rn,
            ResultCallback<KwList<VipSongListInfo>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchVipSongList zoneId:" + zoneId + " pn:" + pn + "  rn:" + rn);
        // zoneId, pn and rn are passed through as given; this class never checks or adjusts page
        // values.
        return contentApi.fetchVipSongLists(zoneId, pn, rn, callback);
    }

    /**
     * 获取提示音(声音)详情
     */
    public static ApiRequest fetchVoiceTipInfo(
            ResultCallback<BaseJsonParser> callback) {
        KwLog.logInfo("KwApiV2", "fetchVoiceTipInfo");
        return contentApi.fetchVinylDetail(callback);
    }

    /**
     * 儿童模式音频分类列表
     */
    public static ApiRequest fetchPrileTraClassify(
            ResultCallback<List<ItemQueryParam>> callback) {
        KwLog.logInfo("KwApiV2", "fetchPrileTraClassify");
        return contentApi.fetchListItems(callback);
    }

    /**
     * 批量推送歌曲进行跨端播放
     */
    public static ApiRequest batchTorroLiaPlayList(CrossClientPlayRequest request,
            ResultCallback<CrossClientPlayResult> callback) {
        KwLog.logInfo("KwApiV2", "batchTorroLiaPlayList");
        // The CrossClientPlayRequest goes to fetchByRequest as the caller built it; nothing here
        // reads or checks it.
        return contentApi.fetchByRequest(request, callback);
    }

    /**
     * 儿童模式首页banner图及分类信息
     */
    public static ApiRequest fetchPrileTraIndex(ResultCallback<List<ItemListParam>> callback) {
        KwLog.logInfo("KwApiV2", "fetchPrileTraIndex");
        return contentApi.fetchBanners(callback);
    }

    /**
     * 收藏专辑
     *
     * @param albumId  专辑id
     */
    public static ApiRequest collectAlbum(String albumId, int operationType,
            ResultCallback<Boolean> callback) {
        KwLog.logInfo("KwApiV2", "collectAlbum id:" + albumId + " op:" + operationType);
        // albumId is a String here, unlike the long ids elsewhere. operationType is passed through
        // without any check of its value.
        return contentApi.checkFavorite(albumId, operationType, callback);
    }

    /**
     * 儿童模式分类热榜歌曲
     */
    public static ApiRequest fetchPrileTraRankList(int pn, int rn, int topid,
            ResultCallback<List<TrackMetaParam>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchPrileTraRankList pn:" + pn + " rn:" + rn + " classifyId:" + topid);
        // topid is logged under the label classifyId and passed third, after pn and rn.
        return contentApi.fetchListsByType(pn, rn, topid, callback);
    }

    /**
     * @param songListId 歌单id
     */
    public static ApiRequest collectSongList(String songListId, int operationType,
            ResultCallback<Boolean> callback) {
        KwLog.logInfo("KwApiV2", "collectSongList pid:" + songListId + " op:" + operationType);
        // Both paths take the same three arguments; auto-lite mode uses checkByKey, otherwise
        // checkByName.
        return AppUtils.isAutoLite() ? contentApi.checkByKey(songListId, operationType, callback)
                : contentApi.checkByName(songListId, operationType, callback);
    }

    /**
     * 儿童模式分类热榜名称
     */
    public static ApiRequest fetchPrileTraRankById(int pn, int rn, int rankid,
            ResultCallback<List<TrackSummaryParam>> callback) {
        // Logs under the name fetchPrileTraRankList, so a log search for that name also matches
        // calls to this method.
        KwLog.logInfo("KwApiV2",
                "fetchPrileTraRankList pn:" + pn + " rn:" + rn + " rankid:" + rankid);
        // rankid is the third argument to fetchRankedItems, after pn and rn.
        return contentApi.fetchRankedItems(pn, rn, rankid, callback);
    }


    /**
     * 根据音乐id找到所在专辑id
     */
    public static ApiRequest fetchAlbumIdByRid(long musicId, ResultCallback<AlbumInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchAlbumIdByRid rid:" + musicId);
        // The argument is a track id (rid), and the AlbumInfo for it comes back from
        // fetchAlbumInfo.
        return contentApi.fetchAlbumInfo(musicId, callback);
    }


    /**
     * 儿童歌曲排行榜分类标签列表
     */
    public static ApiRequest fetchPrileTraRanktitle(ResultCallback<List<PageQueryParam>> callback) {
        KwLog.logInfo("KwApiV2", "fetchPrileTraRanktitle");
        return contentApi.fetchTopics(callback);
    }

    /**
     * 批量获取专辑更多信息
     */
    public static ApiRequest fetchAlbumMoreInfo(long[] albumIds,
            ResultCallback<List<AlbumInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchAlbumMoreInfo ids:" + Arrays.toString(albumIds));
        // Batch counterpart of fetchMoreAlbumInfoNew: all ids go to fetchAlbumsByIds in one call,
        // and the callback receives one list.
        return contentApi.fetchAlbumsByIds(albumIds, callback);
    }


    /**
     * 电台列表--有声电台
     *
     * @param pn       页数
     * @param rn       每页条数
     */
    public static ApiRequest fetchZoneAudioRadio(int pn, int rn,
            ResultCallback<List<RadioInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchZoneAudioRadio pn:" + pn + " rn:" + rn);
        // pn and rn are passed through unchanged; page numbering is whatever fetchRadios expects.
        return contentApi.fetchRadios(pn, rn, callback);
    }


    /**
     * 以音频专辑为单位的歌曲列表
     */
    public static ApiRequest fetchAlbumMusic(AlbumInfo albumInfo, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchAlbumMusic albumInfo:" + albumInfo.getName() + " pn:" + pn + " rn:" + rn);
        // albumInfo.getName() is read for the log, so albumInfo must be non-null. The whole
        // object, not only its id, is passed on.
        return contentApi.fetchAlbumMusics(albumInfo, pn, rn, callback);
    }

    /**
     * 电台列表---有声电台更多页
     */
    public static ApiRequest fetchZoneAudioRadioMore(int pn, int rn,
            ResultCallback<List<AlbumInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchZoneAudioRadioMore pn:" + pn + " rn:" + rn);
        // Returns AlbumInfo entries, not RadioInfo, through fetchAlbumsPage; pn and rn are passed
        // through unchanged.
        return contentApi.fetchAlbumsPage(pn, rn, callback);
    }

    /**
     * 获取专辑对应的付费信息
     */
    public static ApiRequest fetchAlbumPayInfo(AlbumInfo albumInfo,
            ResultCallback<AlbumDetail> callback) {
        KwLog.logInfo("KwApiV2", "fetchAlbumPayInfo albumInfo:" + albumInfo.getName());
        // As in fetchAlbumMusic, albumInfo must be non-null because its name is logged first.
        return contentApi.fetchAlbumDetail(albumInfo, callback);
    }

    /**
     * 音乐电台列表
     *
     * @param pn       页数
     * @param rn       每页条数
     */
    public static ApiRequest fetchZoneMusicRadioMore(int pn, int rn,
            ResultCallback<List<RadioInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchZoneMusicRadioMore pn:" + pn + " rn:" + rn);
        // Uses fetchRadiosPage, unlike fetchZoneAudioRadio, which uses fetchRadios with the same
        // pn and rn.
        return contentApi.fetchRadiosPage(pn, rn, callback);
    }

    /**
     * 新版排行榜分页
     */
    public static ApiRequest fetchAllBandList(int pn, int rn,
            ResultCallback<List<BillboardInfoV2>> callback) {
        KwLog.logInfo("KwApiV2", "fetchAllBandList pn:" + pn + " rn:" + rn);
        // Auto-lite mode uses fetchBillboardsV2, otherwise fetchBillboardsV2Page, with identical
        // pn and rn.
        return AppUtils.isAutoLite() ? contentApi.fetchBillboardsV2(pn, rn, callback)
                : contentApi.fetchBillboardsV2Page(pn, rn, callback);
    }

    /**
     * 根据关键字搜索专辑
     *
     * @param key      搜索关键字
     * @param pn       页数
     * @param rn       每页条数
     */
    public static ApiRequest searchAlbumByKey(final String key, int pn, int rn,
            ResultCallback<KwList<AlbumInfo>> callback) {
        KwLog.logInfo("KwApiV2", "searchAlbumByKey key:" + key + " pn:" + pn + " rn:" + rn);
        // key, pn and rn are passed through as given; there is no mode switch.
        return contentApi.fetchAlbumsByName(key, pn, rn, callback);
    }

    /**
     * 全部付费专辑
     */
    public static ApiRequest fetchAllPayAlbum(ResultCallback<List<AlbumInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchAllPayAlbum");
        return contentApi.fetchAlbumRecommend(callback);
    }

    /**
     * 根据关键字搜索歌手
     *
     * @param key      搜索关键字
     * @param pn       页数
     * @param rn       每页条数
     */
    public static ApiRequest searchArtistByKey(String key, int pn, int rn,
            ResultCallback<KwList<ArtistInfo>> callback) {
        KwLog.logInfo("KwApiV2", "searchArtistByKey key:" + key + " pn:" + pn + " rn:" + rn);
        // Auto-lite mode calls searchArtists, otherwise fetchArtistsByKeyword, with identical
        // arguments.
        return AppUtils.isAutoLite() ? contentApi.searchArtists(key, pn, rn, callback)
                : contentApi.fetchArtistsByKeyword(key, pn, rn, callback);
    }

    /**
     * 按类型获取歌手列表
     */
    public static ApiRequest fetchArtistByType(ArtistTypeV2 artistTypeV2, String level,
            int pn, int rn,
            ResultCallback<KwList<ArtistInfo>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchArtistByType typeV2:" + artistTypeV2.getName() + " prefix:" + level + "  pn:"
                        + pn + " rn:" + rn + " isAutoLite" + AppUtils.isAutoLite());
        // The log includes the isAutoLite value, which is read again here to choose between
        // searchArtistsByType and fetchArtistsByType. artistTypeV2 must be non-null because its
        // name is logged first.
        return AppUtils.isAutoLite() ? contentApi
                .searchArtistsByType(artistTypeV2, level, pn, rn, callback)
                : contentApi.fetchArtistsByType(artistTypeV2, level, pn, rn, callback);
    }

    /**
     * 酷我搜索关键字
     *
     * @param key      搜索关键字
     */
    public static ApiRequest searchByKey(String key,
            ResultCallback<List<String>> callback) {
        KwLog.logInfo("KwApiV2", "searchByKey key:" + key);
        // Auto-lite mode uses fetchStringsByKey, otherwise fetchStringsByName.
        return AppUtils.isAutoLite() ? contentApi.fetchStringsByKey(key, callback)
                : contentApi.fetchStringsByName(key, callback);
    }

    /**
     * 获取歌手粉丝关注数
     *
     * @param identify 歌手id
     */
    public static ApiRequest fetchArtistMoreInfo(long identify,
            ResultCallback<ArtistInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchArtistMoreInfo id:" + identify);
        // Auto-lite mode uses fetchArtistDetail, otherwise fetchArtistById, both with the same id.
        return AppUtils.isAutoLite() ? contentApi.fetchArtistDetail(identify, callback)
                : contentApi.fetchArtistById(identify, callback);
    }

    /**
     * 获取歌曲列表
     *
     * @param keyWord  搜索关键字
     * @param curPage  当前页
     * @param pageSize 每页条数
     */
    public static ApiRequest searchMusic(String keyWord, String id, String extras, int curPage,
            int pageSize,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2",
                "searchMusic key:" + keyWord + " musicName:" + id + " artist:" + extras + " pn:"
                        + curPage + " rn:" + pageSize);
        // A keyword that PresetCommandChecker recognises ends the search here, and contentApi is
        // not called for it.
        if (PresetCommandChecker.isPresetCommand(keyWord)) {
            if (callback != null) {
                // When a callback is present, it is answered synchronously, before this method
                // returns, with an ErrorResult carrying code 3009. A null callback is skipped.
                callback.onResult(new ErrorResult<>(3009,
                        "命中内部预定义指令"));
            }
            // Returns a new CgiRequest over a new ListRequest rather than null, so callers receive
            // an ApiRequest object even when nothing was delegated.
            return new CgiRequest<>(new ListRequest(), null);
        } else {
            // Both paths receive all five values in the same order; only the target method depends
            // on the mode.
            return AppUtils.isAutoLite() ? contentApi
                    .fetchMusicsByKeyword(keyWord, id, extras, curPage, pageSize, callback)
                    : contentApi
                            .searchMusics(keyWord, id, extras, curPage, pageSize, callback);
        }
    }

    /**
     * 以艺人为单位获取歌曲列表（带排序）
     */
    public static ApiRequest fetchArtistMusic(ArtistInfo artistInfo,
            SortArtistAlbumType sort,
            int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchArtistMusic artistInfo:" + artistInfo.getName() + " type:" + sort.getName()
                        + " pn:" + pn + " rn:" + rn);
        // sort and artistInfo must be non-null because both names are logged. The mode then picks
        // fetchArtistMusics or fetchArtistMusicsSorted.
        return AppUtils.isAutoLite()
                ? contentApi.fetchArtistMusics(artistInfo, sort, pn, rn, callback)
                : contentApi.fetchArtistMusicsSorted(artistInfo, sort, pn, rn, callback);
    }

    /**
     * 订阅或者取消订阅歌手
     */
    public static ApiRequest subscribeArtist(ArtistInfo artistInfo, int operation,
            ResultCallback<Boolean> callback) {
        KwLog.logInfo("KwApiV2",
                "subscribeArtist artistInfo:" + artistInfo.getName() + " op:" + operation);
        // artistInfo must be non-null for the log; operation is passed through without a check of
        // its value.
        return contentApi.checkArtistFollowed(artistInfo, operation, callback);
    }

    /**
     * 根据专辑id获取相匹配的相关作家信息
     *
     * @param albumId  专辑id
     */
    public static ApiRequest fetchArtistsByAlbumId(long albumId,
            final ResultCallback<List<ArtistInfo2>> callback) {
        KwLog.logInfo("KwApiV2", "fetchArtistsByAlbumId id : " + albumId);
        // The album id goes to fetchTagsById; unlike fetchArtistsByRid, there is no mode switch.
        return contentApi.fetchTagsById(albumId, callback);
    }

    /**
     * 根据音乐id获取相匹配的相关作家信息
     *
     * @param rid      音乐id
     */
    public static ApiRequest fetchArtistsByRid(long rid,
            final ResultCallback<List<ArtistInfo2>> callback) {
        KwLog.logInfo("KwApiV2", "fetchArtistsByRid rid : " + rid);
        // Auto-lite mode uses fetchTagsByTrack, otherwise fetchTagsByAlbum, with the same rid.
        return AppUtils.isAutoLite() ? contentApi.fetchTagsByTrack(rid, callback)
                : contentApi.fetchTagsByAlbum(rid, callback);
    }

    /**
     * 榜单详情 --根据指定榜单id获取该榜单内全部歌曲音乐
     *
     * @param albumId  榜单id
     */
    public static ApiRequest fetchBandListInfo(long albumId, int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2", "fetchBandListInfo id:" + albumId + " pn:" + pn + " rn:" + rn);
        // Auto-lite mode calls fetchMusicsPaged with an extra argument fixed to false here. The
        // other mode calls fetchMusicsByAlbumId with only the id, pn and rn.
        return AppUtils.isAutoLite()
                ? contentApi.fetchMusicsPaged(albumId, pn, rn, false, callback)
                : contentApi.fetchMusicsByAlbumId(albumId, pn, rn, callback);
    }

    /**
     * 根据排行榜id获取相匹配的榜单
     */
    public static ApiRequest fetchBillbroadList(long[] ids,
            ResultCallback<List<BillboardInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchBillbroadList ids:" + Arrays.toString(ids));
        // The same ids array goes to fetchBillboards in auto-lite mode and to fetchBillboardsByIds
        // otherwise.
        return AppUtils.isAutoLite() ? contentApi.fetchBillboards(ids, callback)
                : contentApi.fetchBillboardsByIds(ids, callback);
    }

    /**
     * 榜单详情
     */
    public static ApiRequest fetchBillbroadMusic(BillboardInfo billboardInfo,
            int pn, int rn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2",
                "fetchBillbroadMusic billboardInfo:" + billboardInfo.getName() + "  pn:" + pn
                        + " rn:" + rn);
        // billboardInfo must be non-null because its name is logged first. The whole object then
        // goes to whichever method the mode selects.
        return AppUtils.isAutoLite()
                ? contentApi.fetchBillboardMusicsPage(billboardInfo, pn, rn, callback)
                : contentApi.fetchBillboardMusics(billboardInfo, pn, rn, callback);
    }


    /**
     * 所有歌手的分类列表
     */
    public static ApiRequest fetchClassifyArtistList(
            ResultCallback<KwList<ArtistCategoryInfo>> callback) {
        KwLog.logInfo("KwApiV2", "fetchClassifyArtistList");
        // Auto-lite mode uses fetchArtistCategoryPage, otherwise fetchArtistCategories; only the
        // callback is passed.
        return AppUtils.isAutoLite() ? contentApi.fetchArtistCategoryPage(callback)
                : contentApi.fetchArtistCategories(callback);
    }

    /**
     * 获取收藏状态
     */
    public static ApiRequest fetchCollectStatus(CollectStatusType type, long id,
            ResultCallback<CollectStatus> callback) {

        KwLog.logInfo("KwApiV2", "fetchCollectStatus Type:" + type.getName() + " sourceId:" + id);
        // Auto-lite mode routes this request to setCollectStatus, otherwise to fetchCollectStatus.
        // type, id and callback are identical on both paths, and type must be non-null for the
        // log.
        return AppUtils.isAutoLite() ? contentApi.setCollectStatus(type, id, callback)
                : contentApi.fetchCollectStatus(type, id, callback);
    }

    /**
     * 发现跨端播放信息
     */
    public static ApiRequest fetchTorroLiaPlay(
            ResultCallback<CrossClientPlayInfo> callback) {
        KwLog.logInfo("KwApiV2", "fetchTorroLiaPlay");
        // Only the callback is passed; fetchDefaultInfo receives no identifier.
        return contentApi.fetchDefaultInfo(callback);
    }

    /**
     * 获取每日推荐相关歌曲
     *
     * @param pn 请求页码
     */
    public static ApiRequest fetchDailyDiscoveryMusic(int pn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2", "fetchDailyDiscoveryMusic pn:" + pn);
        // Only the page number is forwarded; no page size is passed from here.
        return contentApi.fetchMusicsByCategory(pn, callback);
    }

    /**
     * 获取每日热歌
     *
     * @param pn 请求页码
     */
    @Deprecated
    public static ApiRequest fetchDailyHotMusic(int pn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2", "fetchDailyHotMusic pn:" + pn);
        // As in fetchDailyDiscoveryMusic, only pn is forwarded, here to fetchMusicsByRank.
        return contentApi.fetchMusicsByRank(pn, callback);
    }

    /**
     * 获取每日热评
     *
     * @param pn 请求页码
     */
    @Deprecated
    public static ApiRequest fetchDailyReviewMusic(int pn,
            ResultCallback<KwList<Music>> callback) {
        KwLog.logInfo("KwApiV2", "fetchDailyReviewMusic pn:" + pn);
        // Only pn is forwarded, here to fetchMusicsByTag.
        return contentApi.fetchMusicsByTag(pn, callback);
    }

    /**
     * 获取反馈二维码解析结果
     */
    public static ApiRequest fetchFeedbackQrCode(String identify,
            ResultCallback<FeedbackQrCode> callback) {
        KwLog.logInfo("KwApiV2","fetchFeedbackQrCode");
        // identify is passed to fetchUserInfo but left out of the log line.
        return contentApi.fetchUserInfo(identify, callback);
    }
}
