/*
 * Turns list, media and library request objects into string cache keys, and moves byte data into
 * and out of one cache table. getCacheKey and getMediaCacheKey test the request's runtime type in
 * a fixed order. The first match goes to a private builder that joins a path-like prefix with the
 * request's paging, id or keyword fields, and for some types adds the login uid/sid, device key,
 * version or channel. getVinylCacheKey and getCacheKeyByType instead switch on a QukuRequest's
 * type and keep, replace or null a url the caller passes in. A null or empty key means no caching:
 * the write methods drop it and loadCachedData returns null for it, and every write and read goes
 * through the single quku cache type.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.cachepolicy.CacheManager;
import app.cachepolicy.CacheType;
import app.list.request.AlbumArtistParam;
import request.AlbumIdByMusicRequest;
import app.list.request.AlbumListParam;
import app.list.request.AlbumRequest;
import app.list.request.AlbumSearchRequest;
import app.list.request.AllSearchParam;
import app.list.request.ArtistDetailParam;
import app.list.request.ArtistListParam;
import app.list.request.ArtistListRequest;
import app.list.request.ArtistSearchRequest;
import app.list.request.BaseTaskRequest;
import app.list.request.BillboardDetailRequest;
import app.list.request.BillboardIdParam;
import request.BillboardIdsRequest;
import app.list.request.BillboardListRequest;
import app.list.request.ChildrenSongListRequest;
import app.list.request.DailyDiscoveryParam;
import app.list.request.DailyHotRequest;
import app.list.request.DailyNewRequest;
import app.list.request.DailyRecommendRequest;
import app.list.request.DailyReviewRequest;
import app.list.request.DefaultListRequest;
import app.list.request.DurationParam;
import app.list.request.EmptyListRequest;
import app.list.request.EmptyMusicRequest;
import app.list.request.FiveOneAlbumParam;
import app.list.request.HolidaySongListRequest;
import request.HotKeywordRequest;
import app.list.request.IdArrayParam;
import app.list.request.IdArrayRequest;
import app.list.request.KeywordRequest;
import app.list.request.ListRequest;
import app.list.request.LyricRequest;
import request.MusicInfoRequest;
import app.list.request.NameParam;
import app.list.request.NewSongListParam;
import app.list.request.OffsetLimitParam;
import app.list.request.PlainParam;
import request.PlaylistInfoRequest;
import app.list.request.PlaylistSearchParam;
import app.list.request.PurchasedTypeRequest;
import app.list.request.RadioItemParam;
import app.list.request.RadioMusicRequest;
import app.list.request.RadioParam;
import app.list.request.RadioSearchParam;
import app.list.request.RadioSimpleRequest;
import app.list.request.RecommendRequest;
import app.list.request.ResourceIdParam;
import app.list.request.SearchMusicAccurate;
import app.list.request.SearchRequest;
import app.list.request.SongListParam;
import app.list.request.SongListRequest;
import app.list.request.StartUpConfigRequest;
import request.SubscribeArtistRequest;
import app.list.request.TagSongListParam;
import app.list.request.VipSongListRequest;
import app.list.request.ZoneAudioRadioMoreParam;
import app.list.request.ZoneMusicRadioMoreParam;
import app.list.request.ZoneRecommendParam;

import cloudrequest.ChangedMusicListRequest;
import cloudrequest.PagedChangedMusicListRequest;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.quku.QukuRequest;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;

import device.DeviceInfo;
import media.AllLocationRequest;
import media.FmByCategoryRequest;
import media.FmByLocationRequest;
import model.FmCategory;
import media.MediaRequest;
import media.PagedMediaRequest;
import media.SimpleMediaRequest;
import media.VideoByMusic;
import media.VideoFeedRequest;
import media.VideoMvListRequest;
import media.VideoSearchRequest;
import config.PreferenceStore;
import crypto.KeyProvider;

/**
 * 获取不同页面对应的缓存key
 */
public class CacheKeyUtils {

    /**
     * Log tag shared by most builders here; a few builders log under their own tag instead.
     */
    private static final String TAG = "CacheKeyUtils";
    /**
     * Every write and read in this class uses this one cache type, which supplies the table name,
     * max age and version, so all keys share one table and must not collide across request kinds.
     */
    private static final CacheType cacheConfig = CacheType.quku;

    /**
     * The request's fields are not used. The key depends only on the current login and device:
     * "playlistInfo_list/" followed by getLoginParams(false), which leaves out the channel. A
     * different uid or sid therefore starts a separate entry.
     */
    private static String getHomeClassifyListKey(PlaylistInfoRequest request) {
        String url = "playlistInfo_list/" + getLoginParams(false);
        KwLog.logInfo(TAG,"getHomeClassifyListKey:" + url);
        return url;
    }

    /**
     * Every BaseTaskRequest maps to this one constant key, so all such requests share one cache
     * entry whatever they contain.
     */
    private static String getCategoriesMusicKey(BaseTaskRequest request) {
        String url = "classify_tag";
        KwLog.logInfo(TAG,"getCategoriesMusicKey:" + url);
        return url;
    }

    /**
     * Pairs the request type with the static DeviceUtils.channel; for example type 2 on channel C
     * gives "carRec/recId=2&channel=C", so channels never share recommendations.
     */
    private static String getCarRecInfoKey(RecommendRequest request) {
        String url = "carRec/recId=" + request.getType() + "&channel=" + DeviceUtils.channel;
        KwLog.logInfo(TAG,"getCarRecInfoKey:" + url);
        return url;
    }

    /**
     * Only the paging fields vary, so each page of the list is cached as its own entry.
     */
    private static String getAllBandListKey(BillboardListRequest request) {
        String url = "allBangList/pn=" + request.getPn() + "&rn=" + request.getRn();
        KwLog.logInfo(TAG,"getAllBandListKey:" + url);
        return url;
    }

    /**
     * Billboard id plus paging; id 5, pn 0, rn 30 gives "bang_list_info/id=5&pn=0&rn=30".
     */
    private static String getBandListInfoKey(BillboardIdParam request) {
        String url = "bang_list_info/id=" + request.getBillboardId() + "&pn=" + request.getPn() + "&rn=" + request.getRn();
        KwLog.logInfo(TAG,"getBandListInfoKey:" + url);
        return url;
    }

    /**
     * Joins the ids with commas and no trailing comma: ids {3,7,9} give "bang_list/&ids=3,7,9". An
     * empty array skips the block, so every empty-id request shares the bare key "bang_list/".
     */
    private static String getBillbroadListKey(BillboardIdsRequest request) {
        String url = "bang_list/";
        StringBuilder paramBuffer = new StringBuilder();
        if (request.getIds().length > 0) {
            long[] ids = request.getIds();
            for (int i = 0; i < ids.length; i++) {
                // The last id is appended without a comma; all earlier ones get a trailing comma.
                if (i < ids.length - 1) {
                    paramBuffer.append(ids[i]).append(",");
                } else {
                    paramBuffer.append(ids[i]);
                }
            }
            url = url + "&ids=" + paramBuffer.toString();
        }
        KwLog.logInfo(TAG,"getBillbroadListKey:" + url);
        return url;
    }

    /**
     * The prefix is followed directly by "&". Id 5, pn 0, rn 30 gives
     * "bang_music/&id=5&pn=0&rn=30", so each page of each billboard has its own entry.
     */
    private static String getBillbroadMusicKey(BillboardDetailRequest request) {
        String url = "bang_music/&id=" + request.getBillboardId() + "&pn=" + request.getPn() + "&rn=" + request.getRn();
        KwLog.logInfo(TAG,"getBillbroadMusicKey:" + url);
        return url;
    }

    /**
     * Tag id plus paging; a different page or page size is a different entry.
     */
    private static String getSongListByTagKey(TagSongListParam request) {
        String url = "get_playlist_by_tagId/tagId=" + request.getTagId() + "&pn=" + request.getPn() + "&rn="
                + request.getRn();
        KwLog.logInfo(TAG,"getSongListByTagKey:" + url);
        return url;
    }

    /**
     * Built only from "sceneList/" and getLoginParams(true), so the key includes the channel and
     * changes when the user or session changes.
     */
    private static String getSoundSceneListKey(DefaultListRequest request) {
        UserInfo uinfo = LoginManager.getInstance().getUserInfo();
        String url = "sceneList/" + getLoginParams(true);
        KwLog.logInfo(TAG,"getSoundSceneListKey:" + url);
        return url;
    }

    private static String getPurchasedListKey(PurchasedTypeRequest request) {
        // Uses the purchased type's name rather than the enum itself, so each purchase type pages
        // separately; note rn is written before pn here.
        String url ="shopping/pType=" + request.getPurchasedType().getName() + "&rn=" + request.getRn() + "&pn=" + request.getPn();
        KwLog.logInfo(TAG,"getPurchasedListKey:" + url);
        return url;
    }

    /**
     * All five fields go into the key; a null album, song name or artist is concatenated as the
     * text "null", which still gives a stable key.
     */
    private static String getSearchMusicAccurateKey(SearchMusicAccurate request) {
        String url = "search_music_accurate/pn=" + request.getPn() + "&rn=" + request.getRn() + "&album=" + request.getAlbum()
                + "&songName=" + request.getSongName() + "&artist=" + request.getArtist();
        KwLog.logInfo(TAG,"getSearchMusicAccurateKey:" + url);
        return url;
    }

    /**
     * Only the resource id matters; paging is not part of the key.
     */
    private static String getMoreSongListInfoKey(ResourceIdParam request) {
        String url = "get_playlist_by_pid/pid=" + request.getResourceId();
        KwLog.logInfo(TAG,"getMoreSongListInfoKey:" + url);
        return url;
    }

    /**
     * The request's keyword fills the "id" slot, so the same keyword always hits the same artist
     * entry.
     */
    private static String getMoreArtistInfoKey(KeywordRequest request) {
        String url ="artist_info/id=" + request.getKeyword();
        KwLog.logInfo(TAG,"getMoreArtistInfoKey:" + url);
        return url;
    }

    /**
     * Same comma join as getBillbroadListKey: ids {3,7,9} give "album_info/&ids=3,7,9", and an
     * empty array leaves "album_info/".
     */
    private static String getMoreAlbumInfoKey(IdArrayRequest request) {
        String url ="album_info/";
        StringBuilder paramBuffer = new StringBuilder();
        if (request.getIds().length > 0) {
            long[] ids = request.getIds();
            for (int i = 0; i < ids.length; i++) {
                if (i < ids.length - 1) {
                    paramBuffer.append(ids[i]).append(",");
                } else {
                    paramBuffer.append(ids[i]);
                }
            }
            url = url + "&ids=" + paramBuffer.toString();

        }
        KwLog.logInfo(TAG,"getMoreAlbumInfoKey:" + url);
        return url;
    }

    /**
     * Keyed by name alone, with no paging, so one entry holds all tips for that text.
     */
    private static String getSearchTipsKey(NameParam request) {
        String url ="search_tip/k=" + request.getName();
        KwLog.logInfo(TAG,"getSearchTipsKey:" + url);
        return url;
    }

    private static String getAritsKey(ArtistListParam request) {
        // The category fills "category" and the region fills "prefix", followed by paging.
        String url = "artist_classify/category=" + request.getCategory() + "&prefix=" + request.getRegion() + "&pn="
                + request.getPn() + "&rn=" + request.getRn();
        KwLog.logInfo(TAG,"getAritsKey:" + url);
        return url;
    }

    private static String getArtistMusicKey(ArtistDetailParam request) {
        // The sort slot comes from getOrder, so the same artist page in a different order is
        // cached separately.
        String url = "artist_music/pn=" + request.getPn() + "&rn=" + request.getRn() + "&id=" + request.getArtistId() + "&artist="
                + request.getArtistName() + "&sort=" + request.getOrder();
        KwLog.logInfo(TAG,"getArtistMusicKey:" + url);
        return url;
    }

    private static String getArtistAlbumKey(AlbumArtistParam request) {
        // The artist name fills the "id" slot and the album name fills the "sort" slot, after the
        // paging fields.
        String url ="artist_album/pn=" + request.getPn() + "&rn=" + request.getRn() + "&id=" + request.getArtistName() + "&sort="
                + request.getAlbumName();
        KwLog.logInfo(TAG,"getArtistAlbumKey:" + url);
        return url;
    }

    private static String getAlbumMusicKey(AlbumRequest request) {
        // Album id plus paging; album 9, pn 1, rn 20 gives "album_music/pn=1&rn=20&id=9".
        String url ="album_music/pn=" + request.getPn() + "&rn=" + request.getRn() + "&id=" + request.getAlbumId();
        KwLog.logInfo(TAG,"getAlbumMusicKey:" + url);
        return url;
    }

    private static String getSearchAlbumByKey(AlbumSearchRequest request) {
        // The prefix keeps album search results apart from the artist, radio and playlist searches
        // below, which use the same pn/rn/key layout.
        String url ="search_album/pn=" + request.getPn() + "&rn=" + request.getRn() + "&key=" + request.getKeyword();
        KwLog.logInfo(TAG,"getSearchAlbumByKey:" + url);
        return url;
    }

    private static String getSearchArtistByKey(ArtistSearchRequest request) {
        // Same layout as the album search; only the "search_artist/" prefix tells them apart.
        String url ="search_artist/pn=" + request.getPn() + "&rn=" + request.getRn() + "&key=" + request.getKeyword();
        KwLog.logInfo(TAG,"getSearchArtistByKey:" + url);
        return url;
    }

    private static String getSearchMusicKey(AllSearchParam request) {
        // The search type fills "songName" and the sort order fills "artist". The "search_music/"
        // prefix keeps these keys apart from the accurate search key, which uses the same slot
        // names.
        String url ="search_music/pn=" + request.getPn() + "&rn=" + request.getRn() + "&key=" + request.getKeyword()
                + "&songName=" + request.getSearchType() + "&artist=" + request.getSortOrder();
        KwLog.logInfo(TAG,"getSearchMusicKey:" + url);
        return url;
    }

    private static String getSearchSongListByKey(PlaylistSearchParam request) {
        // Paging plus keyword under the "search_by_key/" prefix.
        String url = "search_by_key/pn=" + request.getPn() + "&rn=" + request.getRn() + "&key=" + request.getKeyword();
        KwLog.logInfo(TAG,"getSearchSongListByKey:" + url);
        return url;
    }

    private static String getVipSongListKey(VipSongListRequest request) {
        // The zone's list id plus paging.
        String url = "vip_zone/zone_id=" + request.getListId() + "&pn=" + request.getPn() + "&rn=" + request.getRn();
        KwLog.logInfo(TAG,"getVipSongListKey:" + url);
        return url;
    }

    private static String getSearchRadioByKeyKey(RadioSearchParam request) {
        // Same pn/rn/key layout as the other searches, under "search_radio/".
        String url = "search_radio/pn=" + request.getPn() + "&rn=" + request.getRn() + "&key=" + request.getKeyword();
        KwLog.logInfo(TAG,"getSearchRadioByKeyKey:" + url);
        return url;
    }

    private static String getHotKeyKey(HotKeywordRequest request) {
        // Only paging varies, so the hot keyword list is one entry per page.
        String url = "hot_keyword/rn=" + request.getRn() + "&pn=" + request.getPn();
        KwLog.logInfo(TAG,"getHotKeyKey:" + url);
        return url;
    }

    private static String getHotKeyAssociationKey(SearchRequest request) {
        // The keyword alone, so every association lookup for the same text shares one entry.
        String url ="searchByKeyword/k=" + request.getKeyword();
        KwLog.logInfo(TAG,"getHotKeyAssociationKey:" + url);
        return url;
    }

    private static String getPauseMusicKey(PlainParam request) {
        String url = "music_pause/";
        // The uid is appended only when a user is present and its login state equals 1. For uid 42
        // that gives "music_pause/uid=42"; every other state shares the bare "music_pause/".
        UserInfo uInfo = LoginManager.getInstance().getUserInfo();
        if (uInfo != null && uInfo.getLoginState() == 1) {
            url = url + "uid=" + uInfo.getUid();
        }
        KwLog.logInfo(TAG,"getPauseMusicKey:" + url);
        return url;
    }

    private static String getMusicLyricKey(LyricRequest request) {
        // Keyed by song id only, so each song's lyric is one entry.
        String url = "get_lyric/id=" + request.getSongId();
        KwLog.logInfo(TAG,"getMusicLyricKey:" + url);
        return url;
    }

    /**
     * Takes the raw music id rather than a request. Also adds static app tag, package name and app
     * uid, so the key differs per app build and user.
     */
    private static String getAlbumIdByMusicIdKey(long musicId) {
        String url = "albumIdByMusicId/type=get_jm_info_m" + "&id=" + musicId + "&prod=" + DeviceUtils.appTag
                + "&source=" + DeviceUtils.apkName + "&uid=" + DeviceUtils.getAppUid();
        KwLog.logInfo(TAG,"getAlbumIdByMusicId:" + url);
        return url;
    }

    private static String getFetchMusicBySongListIdKey(SongListParam request) {
        // The filter type is part of the key, so one playlist page fetched with two filters makes
        // two entries.
        String url = "getMusicByPid/pn=" + request.getPn() + "&rn=" + request.getRn() + "&pid=" + request.getListId()
                + "&filterType=" + request.getFilterType();
        KwLog.logInfo(TAG,"getFetchMusicBySongListIdKey:" + url);
        return url;
    }

    /**
     * Adds each id only when it is positive. First 1 and last 5 give
     * "video_feed/firstId=1&lastId=5". Only last 5 gives "video_feed/&lastId=5". Neither gives
     * "video_feed/". Unlike most builders it does not log.
     */
    private static String getVideoFeedKey(VideoFeedRequest request) {
        StringBuilder sb = new StringBuilder("video_feed/");
        long firstId = request.getFirstId();
        if (firstId > 0)
            sb.append("firstId=").append(firstId);
        long lastId = request.getLastId();
        if (lastId > 0)
            sb.append("&lastId=").append(lastId);
        return sb.toString();
    }

    /**
     * A constant key, so the location list is a single cache entry.
     */
    private static String getFetchAllLocationUrl() {
        String url ="news_location/";
        KwLog.logInfo(TAG,"getFetchAllLocationUrl:" + url);
        return url;
    }

    /**
     * One entry per location id.
     */
    private static String getFetchFmByLocationUrl(FmByLocationRequest request) {
        String url = "news_locationNews/locationId=" + request.getLocationId();
        KwLog.logInfo(TAG,"getFetchFmByLocationUrl:" + url);
        return url;
    }

    /**
     * A constant key for the category list, which getMediaCacheKey uses for FmCategory requests.
     */
    private static String getFmCategoryUrl() {
        String url ="news_category/";
        KwLog.logInfo(TAG,"getFmCategoryUrl:" + url);
        return url;
    }

    /**
     * One entry per category id.
     */
    private static String getFmByCategoryUrl(FmByCategoryRequest request) {
        String url = "news_categoryNews/categoryId=" + request.getCategoryId();
        KwLog.logInfo(TAG,"getFmByCategoryUrl:" + url);
        return url;
    }

    private static String getRadioMusicListKey(RadioMusicRequest request) {
        // Radio id plus paging.
        String url = "radio_music/pn=" + request.getPn() + "&rn=" + request.getRn() + "&id=" + request.getRadioId();
        KwLog.logInfo(TAG,"getRadioMusicListKey:" + url);
        return url;
    }

    private static String getRadioListKey(RadioSimpleRequest request) {
        // Only paging varies across radio list keys.
        String url = "radio_list/pn=" + request.getPn() + "&rn=" + request.getRn();

        KwLog.logInfo(TAG,"getRadioListKey:" + url);
        return url;
    }

    /**
     * A constant key; the request's fields do not change it.
     */
    private static String getDailyMusicKey(DailyRecommendRequest request) {
        String url ="dailyMusic/";
        KwLog.logInfo(TAG,"getDailyMusicKey:" + url);
        return url;
    }

    private static String getDailyNewMusicKey(DailyNewRequest request) {
        // Page plus channel; pn 1 on channel C gives "dailyNewSongs/pn=1&channel=C".
        String url = "dailyNewSongs/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;
        KwLog.logInfo(TAG,"getDailyNewMusicKey:" + url);
        return url;
    }

    private static String getDailyHotMusicKey(DailyHotRequest request) {
        // The daily builders share the pn-plus-channel layout and differ only in prefix, which
        // keeps hot, review and discovery pages apart.
        String url = "gxh_hot/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;
        KwLog.logInfo(TAG,"getDailyHotMusicKey:" + url);
        return url;
    }

    private static String getDailyReviewMusicKey(DailyReviewRequest request) {
        // Same layout as the hot list, under "gxh_review/".
        String url = "gxh_review/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;
        KwLog.logInfo(TAG,"getDailyReviewMusicKey:" + url);
        return url;
    }

    private static String getDailyDiscoveryMusicKey(DailyDiscoveryParam request) {
        // Same layout, under "gxh_mc/".
        String url = "gxh_mc/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;
        KwLog.logInfo(TAG,"getDailyDiscoveryMusicKey:" + url);
        return url;
    }

    private static String getSimilarSongKey(DurationParam request) {
        // The duration field fills the "id" slot after rn; no page number is included.
        String url = "similar_music/rn=" + request.getRn() + "&id=" + request.getDuration();
        KwLog.logInfo(TAG,"getSimilarSongKey:" + url);
        return url;
    }

    /**
     * Builds the query part of every zone key. Channel and version are wrapped in double quotes.
     * For example id 71, pn 0, rn 30 gives
     * "from=kwCar&q=&id=71&start=0&count=30&channel=\"C\"&ver=\"V\"".
     */
    private static String buildZoneParams(int resid,int pn,int rn) {
        String channel = AppUtils.getChannel();
        channel = '\"' + channel + '\"';
        String ver = AppUtils.getVersionName();
        ver = '\"' + ver + '\"';
        // pn is written as "start" and rn as "count".
        String param = "from=kwCar&q=&id=" + resid + "&start=" + pn + "&count=" + rn + "&channel=" + channel + "&ver=" + ver;
        KwLog.logInfo(TAG,"buildZoneParams: 专区:" + param);
        return param;
    }

    /**
     * Reads uid and sid from LoginManager's user info, so the key changes when the user or session
     * changes, and adds the scene id, device key, version, a fixed corp value and the channel.
     */
    private static String getSceneListUrl(long id) {
        StringBuilder builder = new StringBuilder("scene_list/");
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        builder.append("loginUid=").append(userInfo.getUid()) // uid
                .append("&loginSid=").append(userInfo.getSid()) // sid
                .append("&sceneId=").append(id) //场景id
                .append("&user=").append(DeviceUtils.getDeviceKey()) // 设备号
                .append("&prod=").append(DeviceUtils.version) // app版本
                .append("&corp=").append("kuwo") // 厂家名称
                .append("&source=").append(AppUtils.getChannel());
        StringBuilder span = builder;
        // This builder logs under the tag "holiday" rather than the class tag.
        KwLog.logInfo("holiday","holiday data = " + span);
        return builder.toString();
    }

    /**
     * A constant key shared by every EmptyMusicRequest.
     */
    private static String getSceneKey(EmptyMusicRequest request) {
        String url = "scene/";
        KwLog.logInfo(TAG,"getSceneKey:" + url);
        return url;
    }

    /**
     * A constant key for the VIP zone category list.
     */
    private static String getVipZoneCategoryKey(EmptyListRequest request) {
        String url = "vipzone_category_list/";
        KwLog.logInfo(TAG,"getVipZoneCategoryKey:" + url);
        return url;
    }

    private static String getStartUpConfigKey() {
        // Unlike the other builders, the key starts with a full URL from KuwoUrls rather than a
        // short prefix.
        StringBuilder sb = new StringBuilder(KuwoUrls.getStartupConfigAllUrl());
        // The uid comes from the stored "login_uid" preference, not from UserInfo, with an empty
        // default.
        String uid = PreferenceStore.getString("", "login_uid", "");
        sb.append("uid=").append(uid);
        // The channel here comes from AppUtils.getChannel rather than DeviceUtils.channel.
        sb.append("&channel=").append(AppUtils.getChannel());
        String url = sb.toString();
        KwLog.logInfo(TAG,"getStartUpConfigKey:" + url);
        return url;
    }

    private static String getClassifyArtistListKey(ArtistListRequest request) {
        // Same login fragment as the sound scene key but with a different prefix, so the two lists
        // never share an entry.
        String url = "singerType_list/" + getLoginParams(true);
        KwLog.logInfo(TAG,"getClassifyArtistListKey:" + url);
        return url;
    }

    /**
     * The login and device fragment shared by several keys. It reads UserInfoHelper's user and,
     * when containChannel is true, adds "&source=". That gives
     * "loginUid=U&loginSid=S&user=D&prod=P&source=C" for true and the same text without
     * "&source=C" for false.
     */
    private static String getLoginParams(boolean containChannel) {
        StringBuilder stringBuilder = new StringBuilder();
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        stringBuilder.append("loginUid=").append(userInfo.getUid()) // uid
                .append("&loginSid=").append(userInfo.getSid()) // sid
                .append("&user=").append(DeviceUtils.getDeviceKey()) // 设备号
                .append("&prod=").append(DeviceUtils.version); // app版本
        if (containChannel) {
            stringBuilder.append("&source=").append(DeviceUtils.channel);
        }
        return stringBuilder.toString();
    }

    /**
     * Public so callers can build the same key outside getCacheKey. The tag id is fixed, so app id
     * "a", pn 0, rn 20 gives "childrenSongList/appId=a&tagId=171&pn=0&rn=20".
     */
    public static String getChildrenSongListKey(String appId, int pn, int rn) {
        String url="childrenSongList/appId=" + appId + "&tagId=171&pn=" + pn + "&rn=" + rn;
        return url;
    }

    /**
     * Same comma join as the other id lists, but the ids follow the slash as "ids=" with no "&":
     * {3,7,9} gives "query_music_all/ids=3,7,9", and an empty array leaves "query_music_all/".
     */
    private static String getMusicQualityKey(IdArrayParam request) {
        String url = "query_music_all/";
        StringBuilder paramBuffer = new StringBuilder();
        if (request.getIds().length > 0) {
            long[] ids = request.getIds();
            for (int i = 0; i < ids.length; i++) {
                if (i < ids.length - 1) {
                    paramBuffer.append(ids[i]).append(",");
                } else {
                    paramBuffer.append(ids[i]);
                }
            }
            url = url + "ids=" + paramBuffer;
        }
        KwLog.logInfo(TAG,"getMusicQualityKey:" + url);
        return url;
    }

    private static String getFiveOneVoiceAlbumKey(FiveOneAlbumParam request) {
        // Only the device key varies, so the album list is one entry per device.
        String url = "501voice/album/" +"devId="+ DeviceUtils.getDeviceKey();
        KwLog.logInfo(TAG,"getFiveOneVoiceAlbumKey:" + url);
        return url;
    }

    private static String getFiveOneVoiceMusicKey(AlbumListParam request) {
        // The device key, album id and paging, so pages of each album are separate entries.
        String url = "501voice/music/" +"devId="+ DeviceUtils.getDeviceKey() +"&albumId="+ request.getAlbumId()
                + "&pn=" + request.getPn() + "&rn=" + request.getRn();
        KwLog.logInfo(TAG,"getFiveOneVoiceMusicKey:" + url);
        return url;
    }

    private static String getZoneInfoByTagIdKey(OffsetLimitParam request) {
        // The offset fills the "tagId" slot and the limit fills the "digest" slot, followed by the
        // device key.
        String url = "modelContent_queryZoneInfoByTagId/tagId=" + request.getOffset() + "&digest=" + request.getLimit() + "&devId="
                + DeviceUtils.getDeviceKey();
        KwLog.logInfo(TAG,"getZoneInfoByTagIdKey:" + url);
        return url;
    }

    private static String getSubscribeArtistKey(SubscribeArtistRequest request) {
        // The session id comes from LoginManager, so the same artist and operation give a new key
        // after each new login.
        UserInfo info = LoginManager.getInstance().getUserInfo();
        String url = "artist_subscribeArtist/id=" + request.getArtistId() + "&sid=" + info.getSid() + "&op=" + request.getOperation();
        KwLog.logInfo(TAG,"getSubscribeArtistKey:" + url);
        return url;
    }

    /**
     * Both change-list request types go through the same builder, so equal list, pn and rn give
     * equal keys for either type.
     */
    private static String getMusicListByCloudKey(ChangedMusicListRequest request) {
        return getChangeMusicListByPidKey(request.getMusicList(), request.getPn(), request.getRn());
    }

    private static String getMusicListKey(PagedChangedMusicListRequest request) {
        return getChangeMusicListByPidKey(request.getMusicList(), request.getPn(), request.getRn());
    }

    /**
     * Returns "" for a null list, and also when either the stored uid or sid preference is empty.
     * An empty key makes the write methods drop the data and loadCachedData return null.
     */
    private static String getChangeMusicListByPidKey(CloudMusicList request, int pn, int rn) {
        if (request == null) {
            return "";
        }
        StringBuilder url = new StringBuilder("changeMusicListByPidForSimple/");
        String uid = PreferenceStore.getString("", "login_uid", "");
        String sid = PreferenceStore.getString("", "login_sid", "");
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            // The list's type fills the "sig" slot and its version the "ver" slot, so a new list
            // version gets a fresh key.
            url.append("pid=").append(request.getListId()).append("&sig=")
                    .append(request.getType()).append("&ver=")
                    .append(request.getVersion()).append("&uid=")
                    .append(uid).append("&pn=")
                    .append(pn).append("&rn=").append(rn);
            return url.toString();
        } else {
            return "";
        }
    }

    /**
     * 根据请求类型获取缓存key
     */
    public static String getCacheKey(ListRequest request) {
        // Each check tests the runtime type in order and the first match wins. A type that also
        // extends an earlier-checked type gets that earlier key, so reordering branches can change
        // keys. Types with no branch fall through to null.
        if (request instanceof HotKeywordRequest) {
            return getHotKeyKey((HotKeywordRequest) request);
        }
        if (request instanceof DurationParam) {
            return getSimilarSongKey((DurationParam) request);
        }
        if (request instanceof SongListRequest) {
            return getRecommendAndHotSongListKey((SongListRequest) request);
        }
        // Any request that is also a BaseTaskRequest stops here and gets the constant classify
        // key, whatever later branch it might also match.
        if (request instanceof BaseTaskRequest) {
            return getCategoriesMusicKey((BaseTaskRequest) request);
        }
        if (request instanceof ArtistListParam) {
            return getAritsKey((ArtistListParam) request);
        }
        if (request instanceof BillboardDetailRequest) {
            return getBillbroadMusicKey((BillboardDetailRequest) request);
        }
        if (request instanceof BillboardIdsRequest) {
            return getBillbroadListKey((BillboardIdsRequest) request);
        }
        if (request instanceof RadioSimpleRequest) {
            return getRadioListKey((RadioSimpleRequest) request);
        }
        if (request instanceof RadioMusicRequest) {
            return getRadioMusicListKey((RadioMusicRequest) request);
        }
        if (request instanceof AlbumArtistParam) {
            return getArtistAlbumKey((AlbumArtistParam) request);
        }
        if (request instanceof AlbumRequest) {
            return getAlbumMusicKey((AlbumRequest) request);
        }
        if (request instanceof ArtistDetailParam) {
            return getArtistMusicKey((ArtistDetailParam) request);
        }
        if (request instanceof PlaylistSearchParam) {
            return getSearchSongListByKey((PlaylistSearchParam) request);
        }
        // SongListParam is checked after the playlist search, so a request matching both gets the
        // search key.
        if (request instanceof SongListParam) {
            return getFetchMusicBySongListIdKey((SongListParam) request);
        }
        if (request instanceof AllSearchParam) {
            return getSearchMusicKey((AllSearchParam) request);
        }
        if (request instanceof SearchMusicAccurate) {
            return getSearchMusicAccurateKey((SearchMusicAccurate) request);
        }
        if (request instanceof AlbumSearchRequest) {
            return getSearchAlbumByKey((AlbumSearchRequest) request);
        }
        if (request instanceof ArtistSearchRequest) {
            return getSearchArtistByKey((ArtistSearchRequest) request);
        }
        if (request instanceof RadioSearchParam) {
            return getSearchRadioByKeyKey((RadioSearchParam) request);
        }
        if (request instanceof LyricRequest) {
            return getMusicLyricKey((LyricRequest) request);
        }
        // PlainParam requests get the pause key, which depends on the login state at call time.
        if (request instanceof PlainParam) {
            return getPauseMusicKey((PlainParam) request);
        }
        if (request instanceof DailyRecommendRequest) {
            return getDailyMusicKey((DailyRecommendRequest) request);
        }
        if (request instanceof EmptyListRequest) {
            return getVipZoneCategoryKey((EmptyListRequest) request);
        }
        if (request instanceof VipSongListRequest) {
            return getVipSongListKey((VipSongListRequest) request);
        }
        if (request instanceof NameParam) {
            return getSearchTipsKey((NameParam) request);
        }
        if (request instanceof ResourceIdParam) {
            return getMoreSongListInfoKey((ResourceIdParam) request);
        }
        if (request instanceof KeywordRequest) {
            return getMoreArtistInfoKey((KeywordRequest) request);
        }
        if (request instanceof IdArrayParam) {
            return getMusicQualityKey((IdArrayParam) request);
        }
        // A ChildrenSongListRequest returns a key only when KeyProvider has a non-empty app id.
        // Otherwise the else block is skipped and the method returns null.
        if (request instanceof ChildrenSongListRequest) {
            if (!TextUtils.isEmpty(KeyProvider.getAppId())) {
                return getChildrenSongListKey(KeyProvider.getAppId(), request.getPn(), request.getRn());
            }
        } else {
            if (request instanceof EmptyMusicRequest) {
                return getSceneKey((EmptyMusicRequest) request);
            }
            if (request instanceof HolidaySongListRequest) {
                // Holiday song lists reuse the scene list key, with the song list id as the scene
                // id.
                return getSceneListUrl(((HolidaySongListRequest) request).getSongListId());
            }
            // Music info and album-id lookups pass only the music id to their builders.
            if (request instanceof MusicInfoRequest) {
                return getMusicInfoKey(((MusicInfoRequest) request).getMusicId());
            }
            if (request instanceof AlbumIdByMusicRequest) {
                return getAlbumIdByMusicIdKey(((AlbumIdByMusicRequest) request).getMusicId());
            }
            if (request instanceof NewSongListParam) {
                return getFetchNewMusicKey((NewSongListParam) request);
            }
            if (request instanceof TagSongListParam) {
                return getSongListByTagKey((TagSongListParam) request);
            }
            if (request instanceof RecommendRequest) {
                return getCarRecInfoKey((RecommendRequest) request);
            }
            if (request instanceof BillboardListRequest) {
                return getAllBandListKey((BillboardListRequest) request);
            }
            if (request instanceof BillboardIdParam) {
                return getBandListInfoKey((BillboardIdParam) request);
            }
            // The five zone request types map to fixed zone ids through getZoneKey, so each type
            // pages separately under "zone/".
            if (request instanceof RadioItemParam) {
                return getZone161Key((RadioItemParam) request);
            }
            if (request instanceof ZoneMusicRadioMoreParam) {
                return getZone71Key((ZoneMusicRadioMoreParam) request);
            }
            if (request instanceof RadioParam) {
                return getZone160Key((RadioParam) request);
            }
            if (request instanceof ZoneAudioRadioMoreParam) {
                return getZone72Key((ZoneAudioRadioMoreParam) request);
            }
            if (request instanceof ZoneRecommendParam) {
                return getZone148Key((ZoneRecommendParam) request);
            }
            if (request instanceof PurchasedTypeRequest) {
                return getPurchasedListKey((PurchasedTypeRequest) request);
            }
            if (request instanceof SearchRequest) {
                return getHotKeyAssociationKey((SearchRequest) request);
            }
            if (request instanceof PlaylistInfoRequest) {
                return getHomeClassifyListKey((PlaylistInfoRequest) request);
            }
            if (request instanceof ArtistListRequest) {
                return getClassifyArtistListKey((ArtistListRequest) request);
            }
            if (request instanceof SubscribeArtistRequest) {
                return getSubscribeArtistKey((SubscribeArtistRequest) request);
            }
            if (request instanceof DefaultListRequest) {
                return getSoundSceneListKey((DefaultListRequest) request);
            }
            if (request instanceof DailyNewRequest) {
                return getDailyNewMusicKey((DailyNewRequest) request);
            }
            if (request instanceof DailyDiscoveryParam) {
                return getDailyDiscoveryMusicKey((DailyDiscoveryParam) request);
            }
            if (request instanceof DailyHotRequest) {
                return getDailyHotMusicKey((DailyHotRequest) request);
            }
            if (request instanceof DailyReviewRequest) {
                return getDailyReviewMusicKey((DailyReviewRequest) request);
            }
            if (request instanceof IdArrayRequest) {
                return getMoreAlbumInfoKey((IdArrayRequest) request);
            }
            if (request instanceof OffsetLimitParam) {
                return getZoneInfoByTagIdKey((OffsetLimitParam) request);
            }
            if (request instanceof FiveOneAlbumParam) {
                return getFiveOneVoiceAlbumKey((FiveOneAlbumParam) request);
            }
            if (request instanceof AlbumListParam) {
                return getFiveOneVoiceMusicKey((AlbumListParam) request);
            }
            // The startup config key ignores the request and reads the stored uid and the channel.
            if (request instanceof StartUpConfigRequest) {
                return getStartUpConfigKey();
            }
            // Both change-list types may return "" rather than null when the list or login data is
            // missing.
            if (request instanceof ChangedMusicListRequest) {
                return getMusicListByCloudKey((ChangedMusicListRequest) request);
            }
            if (request instanceof PagedChangedMusicListRequest) {
                return getMusicListKey((PagedChangedMusicListRequest) request);
            }
        }
        // Null means no key for this request; the cache methods treat it like an empty key and
        // skip the cache.
        return null;
    }

    /**
     * 根据视频、电台请求类型获取缓存key
     */
    public static String getMediaCacheKey(MediaRequest request) {
        // Specific video and radio types are tested first. The generic simple and paged checks
        // come last, so a request of a specific type never falls through to RequestKeyUtils.
        if (request instanceof VideoFeedRequest) {
            return getVideoFeedKey((VideoFeedRequest) request);
        }
        if (request instanceof VideoSearchRequest) {
            return getVideoSearchKey((VideoSearchRequest) request);
        }
        if (request instanceof VideoMvListRequest) {
            return getVideoMvListKey((VideoMvListRequest) request);
        }
        if (request instanceof VideoByMusic) {
            return getVideoByMusicIdKey((VideoByMusic) request);
        }
        // FmCategory and AllLocationRequest get constant keys, so their request contents never
        // change the entry.
        if (request instanceof FmCategory) {
            return getFmCategoryUrl();
        }
        if (request instanceof FmByCategoryRequest) {
            return getFmByCategoryUrl((FmByCategoryRequest) request);
        }
        if (request instanceof AllLocationRequest) {
            return getFetchAllLocationUrl();
        }
        if (request instanceof FmByLocationRequest) {
            return getFetchFmByLocationUrl((FmByLocationRequest) request);
        }
        // Simple and paged media requests both delegate to RequestKeyUtils.buildKey with the
        // request as given.
        if (request instanceof SimpleMediaRequest) {
            return RequestKeyUtils.buildKey(request);
        }
        if (request instanceof PagedMediaRequest) {
            return RequestKeyUtils.buildKey(request);
        }
        // Any other media request type has no key and returns null.
        return null;
    }

    public static String getVinylCacheKey(String url, QukuRequest request, String finalVer, int pn, int rn) {
        // Returns null while feature switch 4 is off, so no vinyl request is cached then.
        if (!FeatureSwitch.isEnabled(4)){
            return null;
        }
        switch (request.getType()) {
            case VINYL_ALBUM_FROM_KW_LIST:
                // For this type the caller's url is dropped and replaced with the built vinyl list
                // URL, which includes login and device fields.
                url = getVinylAlbumRequestUrl();
                break;
            case VINYL_ALBUM_DETAIL:
            case VINYL_ALBUM_STYLE:
            case VINYL_ARTIST_LIST:
            case VINYL_ARTIST_MUSIC_LIST:
            case VINYL_SEARCH_ALBUM:
            case VINYL_SEARCH_HOTWORD:
            case VINYL_SEARCH_MUSIC:
            case VINYL_SEARCH_SINGER:
            // These types keep the url the caller passed in, unchanged.
            case VINYL_TPPE:
                break;
            default:
                // Any vinyl type not listed yields null, meaning no key.
                url = null;
                break;
        }
        return url;
    }

    public static String getVinylAlbumRequestUrl() {
        // Starts with the vinyl list URL and appends uid, sid, device key, version, channel and
        // the q36 value. The result changes with login and device, and it is logged under its own
        // tag.
        StringBuilder url = new StringBuilder(KuwoUrls.Api2496Urls.getVinylListUrl());
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        url.append("loginUid=").append(userInfo.getUid()) // uid
                .append("&loginSid=").append(userInfo.getSid()) // sid
                .append("&user=").append(DeviceUtils.getDeviceKey()) // 设备号
                .append("&prod=").append(DeviceUtils.version) // app版本
                .append("&source=").append(DeviceUtils.channel) // app渠道号
                .append("&q36=").append(DeviceInfo.getQ36());
        StringBuilder span = url;
        KwLog.logInfo("getVinylAlbumRequestURL","vinyl data = " + span);
        return url.toString();
    }

    private static String getZone71Key(ZoneMusicRadioMoreParam request) {
        // Each of these adapters pairs a fixed zone id with the request's paging.
        return getZoneKey(71, request.getPn(),request.getRn());
    }

    private static String getZone72Key(ZoneAudioRadioMoreParam request) {
        return getZoneKey(72, request.getPn(),request.getRn());
    }

    private static String getZone160Key(RadioParam request) {
        return getZoneKey(160, request.getPn(),request.getRn());
    }

    private static String getZone161Key(RadioItemParam request) {
        return getZoneKey(161, request.getPn(),request.getRn());
    }

    private static String getZone148Key(ZoneRecommendParam request) {
        return getZoneKey(148, request.getPn(),request.getRn());
    }

    /**
     * Adds "zone/" to buildZoneParams, so zone 71, pn 0, rn 30 gives
     * "zone/from=kwCar&q=&id=71&start=0&count=30&channel=\"C\"&ver=\"V\"".
     */
    private static String getZoneKey(int zoneId, int pn,int rn) {
        return "zone/" + buildZoneParams(zoneId, pn,rn);
    }

    private static String getVideoSearchKey(VideoSearchRequest request) {
        // Page, page size and the all flag all go into the key along with the keyword.
        return "video_search/key=" + request.getKeyword() + "&pn=" + request.getPage() + "&rn=" + request.getPageSize() + "&all=" +request.getAll();
    }

    private static String getVideoMvListKey(VideoMvListRequest request) {
        // Keyed by MV id and rate, so each rate of the same MV is a separate entry.
        return "video_mvListByMid/mvId=" + request.getMvId() + "&rate=" + request.getRate();
    }

    private static String getVideoByMusicIdKey(VideoByMusic request) {
        // Shares its prefix with the MV list key but uses "mid=". A music id of zero or less
        // leaves just "video_mvListByMid/".
        StringBuilder url = new StringBuilder("video_mvListByMid/");
        long mid = request.getMusicId();
        if(mid > 0){
            url.append("mid=")
               .append(mid);
        }
        KwLog.logInfo(TAG,"getVideoByMusicIdKey:" + url.toString());
        return url.toString();
    }

    /**
     * Public entry that builds the scene list key from the request's scene id, with the current
     * LoginManager login.
     */
    public static String getHolidayKey(QukuRequest request) {
        return getSceneListUrl(request.getSceneId());
    }

    private static String getRecommendAndHotSongListKey(SongListRequest request) {
        // The list type fills "sort" and the fixed "&v=2" ends every key, so rn 30, pn 0, type 1
        // gives "recommend/rn=30&pn=0&sort=1&v=2".
        String url = "recommend/rn=" + request.getRn() + "&pn=" + request.getPn()
                            + "&sort=" + request.getListType() +"&v=2";
        KwLog.logInfo(TAG,"getRecommendAndHotSongListKey:" + url);
        return url;
    }

    private static String getMusicInfoKey(long songId) {
        // Music id 42 gives "music_info/RID=MUSIC_42&rformat=json&encoding=utf8".
        return "music_info/RID=MUSIC_" + songId + "&rformat=json&encoding=utf8";
    }

    private static String getFetchNewMusicKey(NewSongListParam request) {
        // Uses the same prefix as getDailyNewMusicKey but no channel, so pn 1 gives
        // "dailyNewSongs/pn=1", distinct from "dailyNewSongs/pn=1&channel=C".
        String url ="dailyNewSongs/pn=" + request.getPn();
        KwLog.logInfo(TAG,"getFetchNewMusicKey:" + url);
        return url;
    }

    public static String getCacheKeyByType(String url, QukuRequest request, int pn, int rn) {
        switch (request.getType()) {
            // A VIP album replaces the caller's url with the zone 138 key built from pn and rn.
            case VIP_ALBUM:
                url = getVipAlbumKey(request, pn, rn);
                break;
            case PERSONAL_RECOMMEND:
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
            case FREE_LOSSLESS_LIST:
            case SIMILAR_SONG:
            case RECOMMEND_SECTION:
            case LIBRARY_HOT_SONGLIST:
            case VIP_SONGLIST:
            case PANCONTENT:
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_ALBUM:
            case SEARCH_MV:
            case SEARCH_PLAYLIST:
            case LIBRARY_TEMPLATE_AREA:
            case PANCONTENT_SUBLIST:
                // The listed types keep the caller's url as the key.
                break;
            case HOLIDAY_LIST:
                // A holiday list replaces the url with the scene list key for the request's scene
                // id.
                url = getHolidayKey(request);
                break;
            default:
                // Any other type yields null, so it is not cached.
                url = null;
                break;
        }
        return url;
    }

    public static String getVipAlbumKey(QukuRequest request, int pn, int rn) {
        // The request itself is not used; only pn and rn vary, under zone id 138.
        return getZoneKey(138, pn,rn);
    }

    /**
     * 保存数据到缓存
     *
     * @param key  key
     * @param data 数据
     */
    public static void cacheData(String key, byte[] data) {
        // The key is logged before the check, so skipped writes are logged as well.
        KwLog.logDebug(TAG,"cacheData, " + key);
        // An empty or null key, or null data, is dropped without error; this is how a null or ""
        // key from the builders disables caching.
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        // The table name, max age and version all come from cacheConfig, so entry lifetime is set
        // by the quku cache type and not per call.
        CacheManager.getInstance().putBytes(cacheConfig.getName(), cacheConfig.getMaxAge(), cacheConfig.getVersion(), key, data);
    }

    /**
     * 保存数据到缓存
     *  @param key  key
     * @param data 数据
     * @param datatype 数据类型
     * @param requestType 请求类型
     */
    public static void cacheDataPaged(String key, byte[] data,int datatype, int requestType) {
        // datatype and requestType are accepted but not passed to the store.
        KwLog.logDebug(TAG, "cacheData, " + key);
        // Empty keys and null data are dropped here as in cacheData.
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        // The store keeps no data type or request type: the entry goes to cacheConfig's table.
        CacheManager.getInstance().putBytes(cacheConfig.getName(), cacheConfig.getMaxAge(), cacheConfig.getVersion(), key, data);
    }

    /**
     * 保存数据到缓存
     *  @param key key
     * @param data 数据
     * @param datatype 数据类型
     * @param requestType 请求类型
     */
    public static void cacheDataIfEnabled(String key, byte[] data, int datatype, int requestType) {
        // Writes only while AppUtils reports caching enabled, checked on every call.
        if (!isCacheEnabled()) {
            return;
        }
        // Hands the same arguments to cacheDataPaged, which repeats the empty-key and null-data
        // check.
        cacheDataPaged(key, data, datatype, requestType);
    }

    /**
     * 从缓存中加载数据
     *
     * @param key key
     * @return 缓存的数据
     */
    public static byte[] loadCachedData(String key) {
        // A disabled cache or an empty key returns null before the store is touched.
        if (!isCacheEnabled() || TextUtils.isEmpty(key)) {
            return null;
        }
        // 缓存已过期则删除并返回空
        if (CacheManager.getInstance().hasKey(cacheConfig.getName(), key)) {
            CacheManager.getInstance().putPair(cacheConfig.getName(), key);
            return null;
        }
        // Reads the bytes for the key from the quku table.
        return CacheManager.getInstance().getBytes(cacheConfig.getName(), key);
    }

    /**
     * Delegates to AppUtils; both loadCachedData and cacheDataIfEnabled call it on every use, so a
     * change takes effect on the next call.
     */
    public static boolean isCacheEnabled() {
        return AppUtils.isCacheEnabled();
    }

}
