/*
 * Assembles request URLs by starting from an endpoint string from a getter and appending key=value
 * pairs through the private param helper. param picks '?' or '&' from what the builder already
 * holds and URL-encodes each value as UTF-8. List requests are resolved by reflection:
 * buildRequestUrl walks the request's class chain to find an endpoint in LIST_ENDPOINTS, then
 * fields() gathers the readable instance fields as parameters. toJson turns any object into a
 * JSONObject through Gson for post bodies. The shared state is the Gson instance and the endpoint
 * map, which is filled once in the static block and only read afterwards.
 */
package cn.zenrevik.base.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import app.list.request.ListRequest;

/**
 * The full URLs (and JSON bodies) of the requests: the endpoints of {@link KuwoUrls} with the
 * request's parameters in the query. A list request's endpoint comes from its class; its fields
 * (and those of its super classes) are its parameters, by field name.
 */
public final class UrlManagerUtils {

    /**
     * Gson instances are thread-safe, so this one instance serves every toJson call.
     */
    private static final Gson GSON = new Gson();

    /** The endpoint of each kind of list request, by the request's class name. */
    private static final Map<String, String> LIST_ENDPOINTS = new HashMap<>();

    static {
        // Keys are simple class names, not qualified ones, so two request classes with the same
        // simple name in different packages resolve to the same endpoint. Each getter is called
        // once, when this class loads, and its string is kept for the life of the process. Several
        // names share one endpoint, so changing a getter changes all of them.
        LIST_ENDPOINTS.put("BillboardListRequest", KuwoUrls.CarUrls.getBangListUrl());
        LIST_ENDPOINTS.put("BillboardListRequest2", KuwoUrls.CarUrls.getAllBangListUrl());
        LIST_ENDPOINTS.put("BillboardListPagedRequest", KuwoUrls.CarUrls.getBangListUrl());
        LIST_ENDPOINTS.put("BillboardSongsRequest", KuwoUrls.CarUrls.getBangInfoUrl());
        LIST_ENDPOINTS.put("BillboardMusicPagedRequest", KuwoUrls.CarUrls.getBangInfoUrl());
        LIST_ENDPOINTS.put("BillboardDetailRequest", KuwoUrls.CarUrls.getBangInfoDetailUrl());
        LIST_ENDPOINTS.put("SongListRequest", KuwoUrls.CarUrls.getMusicByPidUrl());
        LIST_ENDPOINTS.put("VipSongListRequest", KuwoUrls.CarUrls.getVipSongListUrl());
        LIST_ENDPOINTS.put("RecommendRequest", KuwoUrls.getRecommendPlaylistUrl());
        LIST_ENDPOINTS.put("ClassifyRecommendRequest", KuwoUrls.CarUrls.getPlaylistRecommendUrl());
        LIST_ENDPOINTS.put("DailyRecommendRequest", KuwoUrls.getRecommendMusicUrl());
        // These three append "type=...&" to one shared endpoint. The trailing '&' means param adds
        // no separator before the request's first field, because it inserts one only when the last
        // character is neither '?' nor '&'.
        LIST_ENDPOINTS.put("DailyHotRequest", KuwoUrls.getRecommendMusicUrl() + "type=hot&");
        LIST_ENDPOINTS.put("DailyNewRequest", KuwoUrls.getRecommendMusicUrl() + "type=new&");
        LIST_ENDPOINTS.put("DailyReviewRequest", KuwoUrls.getRecommendMusicUrl() + "type=review&");
        LIST_ENDPOINTS.put("SearchRequest", KuwoUrls.CarUrls.getSearchMusicUrl());
        LIST_ENDPOINTS.put("SearchQueryRequest", KuwoUrls.CarUrls.getSearchMusicUrl());
        LIST_ENDPOINTS.put("KeywordRequest", KuwoUrls.CarUrls.getSearchByKeywordUrl());
        LIST_ENDPOINTS.put("KeywordPagedRequest", KuwoUrls.CarUrls.getSearchByKeywordUrl());
        LIST_ENDPOINTS.put("ArtistSearchRequest", KuwoUrls.CarUrls.getSearchArtistUrl());
        LIST_ENDPOINTS.put("ArtistSearchPagedRequest", KuwoUrls.CarUrls.getSearchArtistUrl());
        LIST_ENDPOINTS.put("AlbumSearchRequest", KuwoUrls.CarUrls.getSearchAlbumUrl());
        LIST_ENDPOINTS.put("ArtistListRequest", KuwoUrls.CarUrls.getArtistClassifyUrl());
        LIST_ENDPOINTS.put("ArtistListPagedRequest", KuwoUrls.CarUrls.getArtistClassifyUrl());
        LIST_ENDPOINTS.put("ArtistIdRequest", KuwoUrls.CarUrls.getArtistMusicUrl());
        LIST_ENDPOINTS.put("AlbumRequest", KuwoUrls.AlbumLikeUrls.getAlbum501MusicUrl());
        LIST_ENDPOINTS.put("AlbumIdRequest", KuwoUrls.AlbumLikeUrls.getAlbum501Url());
        LIST_ENDPOINTS.put("FiveOneAlbumParam", KuwoUrls.AlbumLikeUrls.getAlbum501Url());
        LIST_ENDPOINTS.put("AlbumListParam", KuwoUrls.AlbumLikeUrls.getAlbum501MusicUrl());
        LIST_ENDPOINTS.put("AlbumDetailRequest", KuwoUrls.CarUrls.getAlbumInfoUrl());
        LIST_ENDPOINTS.put("RadioRequest", KuwoUrls.CarUrls.getRadioListUrl());
        LIST_ENDPOINTS.put("RadioRequest2", KuwoUrls.CarUrls.getRadioListUrl());
        LIST_ENDPOINTS.put("RadioMusicRequest", KuwoUrls.CarUrls.getRadioMusicUrl());
        LIST_ENDPOINTS.put("RadioMusicListRequest", KuwoUrls.CarUrls.getRadioMusicUrl());
        LIST_ENDPOINTS.put("LyricRequest", KuwoUrls.CarUrls.getLyricUrl());
        LIST_ENDPOINTS.put("LyricPagedRequest", KuwoUrls.CarUrls.getLyricUrl());
        LIST_ENDPOINTS.put("HiresZoneRequest", KuwoUrls.CarUrls.getHiresZoneUrl());
        LIST_ENDPOINTS.put("TryTokenRequest", KuwoUrls.CarUrls.getTryTokenUrl());
        LIST_ENDPOINTS.put("CollectRequest", KuwoUrls.CarUrls.getCollectStatusUrl());
        LIST_ENDPOINTS.put("PositionParam", KuwoUrls.CarUrls.getCarPayBarNewUrl());
        LIST_ENDPOINTS.put("FallbackRequest", KuwoUrls.SystemUrls.getStrongLoginConfigUrl());
        LIST_ENDPOINTS.put("StartUpConfigRequest", KuwoUrls.getStartupConfigAllUrl());
        LIST_ENDPOINTS.put("DefaultListRequest", KuwoUrls.CarUrls.getSoundSceneListUrl());
        LIST_ENDPOINTS.put("SongIdRequest", KuwoUrls.getQueryMusicUrl());
        LIST_ENDPOINTS.put("SongIdListRequest", KuwoUrls.getQueryMusicUrl());
        LIST_ENDPOINTS.put("TrackIdRequest", KuwoUrls.getQueryMusicUrl());
        LIST_ENDPOINTS.put("RankIdRequest", KuwoUrls.CarUrls.getBangInfoUrl());
        LIST_ENDPOINTS.put("ListIdRequest", KuwoUrls.CarUrls.getMusicByPidUrl());
        LIST_ENDPOINTS.put("PagingRequest", KuwoUrls.BookUrls.getChangeDataListUrl());
        LIST_ENDPOINTS.put("PagedUserMusicListRequest", KuwoUrls.CommonApiUrls.getUserPlaylistUrl());
        LIST_ENDPOINTS.put("PagedChangedMusicListRequest", KuwoUrls.CommonApiUrls.getChangedMusicListUrl());
        LIST_ENDPOINTS.put("PagedMusicListSyncRequest", KuwoUrls.CommonApiUrls.getPlaylistMusicSyncUrl());
    }

    private UrlManagerUtils() {
    }

    // ---- list requests

    /** The request's endpoint with its parameters; the search URL when its kind is not known. */
    public static String buildRequestUrl(ListRequest request) {
        String base = null;
        // Walks from the request's own class up through its super classes and stops at the first
        // simple name found in the map. A subclass with no entry therefore takes its nearest
        // ancestor's endpoint: a class extending SongListRequest without its own key resolves to
        // SongListRequest's URL. The loop ends after Object, whose getSuperclass() is null.
        for (Class<?> c = request.getClass(); c != null && base == null; c = c.getSuperclass()) {
            base = LIST_ENDPOINTS.get(c.getSimpleName());
        }
        // When no class in the chain is mapped, the search endpoint is used rather than failing.
        StringBuilder url = new StringBuilder(base != null ? base : KuwoUrls.CarUrls.getSearchMusicUrl());
        // Parameters come out in HashMap iteration order, not in field declaration order, so their
        // order in the URL is not fixed.
        for (Map.Entry<String, Object> e : fields(request).entrySet()) {
            if (e.getValue() != null) {
                param(url, e.getKey(), e.getValue());
            }
        }
        return url.toString();
    }

    private static Map<String, Object> fields(Object o) {
        Map<String, Object> values = new HashMap<>();
        // Subclass fields are visited before super class fields. A name declared again higher up
        // is skipped by the containsKey check, so the subclass's value wins. Object's own fields
        // are never read.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields are constants of the class, not values of this request, so they
                // never become parameters.
                if (Modifier.isStatic(f.getModifiers()) || values.containsKey(f.getName())) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read. If it throws (a RuntimeException)
                    // or the read is refused, the catch leaves that field out instead of aborting
                    // the whole URL.
                    f.setAccessible(true);
                    Object v = f.get(o);
                    // Only numbers, text, booleans and enums become parameters; nested objects,
                    // collections, arrays and null values are left out. An enum is later written
                    // through String.valueOf, which gives its toString().
                    if (v instanceof Number || v instanceof CharSequence || v instanceof Boolean || v instanceof Enum) {
                        values.put(f.getName(), v);
                    }
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // a field that can't be read is not a parameter
                }
            }
        }
        return values;
    }

    private static StringBuilder param(StringBuilder url, String key, Object value) {
        // An empty builder is treated as if it ended in '?'. No separator is written, and the
        // result starts directly with "key=value".
        char last = url.length() == 0 ? '?' : url.charAt(url.length() - 1);
        // Adds '?' when the URL has no query yet and '&' otherwise. Nothing is added if it already
        // ends in one. For example, ".../x" becomes ".../x?a=1" and then ".../x?a=1&b=2".
        if (last != '?' && last != '&') {
            url.append(url.indexOf("?") < 0 ? '?' : '&');
        }
        // Only the value is URL-encoded, and the key goes in raw. String.valueOf turns a null
        // value into the text "null" before encoding. The builder is returned so that calls can be
        // nested.
        return url.append(key).append('=').append(StringUtils.encode(String.valueOf(value), "UTF-8"));
    }

    /** The object's fields as a JSON object (for a request's post body). */
    public static JSONObject toJson(Object request) {
        try {
            // Goes through Gson's JSON text, so field names follow Gson's rules, and null fields
            // are left out by default. A null request serialises to "null", which JSONObject
            // rejects, and the catch then returns an empty object.
            return new JSONObject(GSON.toJson(request));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject toJsonObject(Object request) {
        return toJson(request);
    }

    // ---- songs

    /** The play URL of a song: formats like "flac|mp3|aac", the quality, and the sign-in token. */
    public static String getAntiStealingUrl(long rid, String formats, String quality, Object extra, String type,
                                            Object token, long timestamp, Object downType) {
        // Parameters go in a fixed order: type, rid, format, br, response, then the raw extra,
        // then token and timestamp as a pair, then downType. With formats "flac|mp3", the '|' is
        // encoded, giving format=flac%7Cmp3.
        StringBuilder url = new StringBuilder(KuwoUrls.getAnyMatchMobiUrl());
        param(url, "type", "convert_url_with_sign");
        param(url, "rid", rid);
        param(url, "format", formats);
        param(url, "br", quality);
        param(url, "response", type);
        // extra is appended after its own '&' through String.valueOf, with no encoding. Its text
        // must therefore already be one or more well-formed k=v pairs.
        if (extra != null) {
            url.append('&').append(extra);
        }
        // timestamp is sent only together with a token; without a token it is not written.
        if (token != null) {
            param(url, "token", token);
            param(url, "timestamp", timestamp);
        }
        if (downType != null) {
            param(url, "downType", downType);
        }
        return url.toString();
    }

    public static String getQueryByIdsUrl(long rid) {
        // The song id goes in under the key "ids", as a single value.
        return param(new StringBuilder(KuwoUrls.getQueryMusicUrl()), "ids", rid).toString();
    }

    public static String getAudioResUrl(Object musicId) {
        return param(new StringBuilder(KuwoUrls.getAudiTionUrl()), "rid", musicId).toString();
    }

    public static String getMusicProxyUrl() {
        return KuwoUrls.getMusicPayApiUrl();
    }

    public static String getTryMusicProxyUrl() {
        return KuwoUrls.getTryUrl();
    }

    /** The cover of a song, found by its id or else by its name, artist and album, at the size. */
    public static String getRidPicUrl(long rid, String name, String artist, String album, int size) {
        // Null name, artist or album are sent as empty values such as "name=", not as the text
        // "null" that param would otherwise write.
        StringBuilder url = new StringBuilder(KuwoUrls.getPicUrl());
        param(url, "type", "rid_pic");
        param(url, "rid", rid);
        param(url, "name", name == null ? "" : name);
        param(url, "artist", artist == null ? "" : artist);
        param(url, "album", album == null ? "" : album);
        return param(url, "size", size).toString();
    }

    // ---- charge and VIP

    /** The music charge URL; with {@code timestamped} a time parameter keeps caches out. */
    public static String getTimestampedUrl(boolean timestamped) {
        StringBuilder url = new StringBuilder(KuwoUrls.getMusicPayUrl());
        // The time is the current epoch milliseconds, so two calls made a millisecond apart give
        // different URLs.
        return timestamped ? param(url, "t", System.currentTimeMillis()).toString() : url.toString();
    }

    public static String getBaseUrlN() {
        return KuwoUrls.getMusicPayApiUrl();
    }

    public static String getVinylLimitedFreeInfo(Object id) {
        // The id goes in through String.valueOf, so a null id is sent as "null".
        return param(new StringBuilder(KuwoUrls.CarUrls.getVinylInfoUrl()), "id", id).toString();
    }

    public static String getProxyAudioBookPayParam(Object uid, Object sid, boolean withLogin, Object query) {
        StringBuilder url = new StringBuilder(KuwoUrls.getAudioBookPayUrl());
        if (withLogin) {
            param(url, "uid", uid);
            param(url, "sid", sid);
        }
        // The query object becomes a JSON object, and its JSON text is URL-encoded as one value.
        // uid and sid come before it only when withLogin is true.
        return param(url, "query", toJson(query)).toString();
    }

    public static String getBindVipParams(Object uid, Object sid, Object deviceId, Object bindCode) {
        // Parameters go in the fixed order uid, sid, deviceId, bindCode, each through
        // String.valueOf.
        StringBuilder url = new StringBuilder(KuwoUrls.getBindVirtualIdUrl());
        param(url, "uid", uid);
        param(url, "sid", sid);
        param(url, "deviceId", deviceId);
        return param(url, "bindCode", bindCode).toString();
    }

    public static String getUserParamsUrl(Object userId, Object sessionId, Object deviceId, Object appId) {
        StringBuilder url = new StringBuilder(KuwoUrls.VipUrls.getVipInfoUrl());
        param(url, "uid", userId);
        param(url, "sid", sessionId);
        param(url, "deviceId", deviceId);
        return param(url, "appId", appId).toString();
    }

    // ---- user

    public static String getEncryptedSessionUrl(Object uid, Object sid) {
        // param returns the builder it was given, so the nested calls add uid first and then sid.
        return param(param(new StringBuilder(KuwoUrls.LoginUrls.getCheckLoginUrl()), "uid", uid), "sid", sid).toString();
    }

    public static String getDeviceInfoUrl(Object uid, Object sid) {
        return param(param(new StringBuilder(KuwoUrls.LoginUrls.getVuserUrl()), "uid", uid), "sid", sid).toString();
    }

    /** A page of the user's favourites of a type (4 songs, 7 albums). */
    public static String getFavoriteUrl(Object uid, int count, int start, int type) {
        StringBuilder url = new StringBuilder(KuwoUrls.AlbumLikeUrls.getLikeListUrl());
        param(url, "uid", uid);
        param(url, "rn", count);
        param(url, "start", start);
        // A page is chosen by rn (the count) and start, both written as decimal text.
        return param(url, "type", type).toString();
    }

    public static String getSongListFavoriteUrl(Object uid, int count, int start) {
        StringBuilder url = new StringBuilder(KuwoUrls.CarUrls.getLikePlaylistUrl());
        param(url, "uid", uid);
        param(url, "rn", count);
        return param(url, "start", start).toString();
    }

    public static String getSongListFavoritePostUrl() {
        return KuwoUrls.CommonApiUrls.getLikePlaylistUrl();
    }

    public static JSONObject buildSongListFavoriteBody(Object uid, int count, int start) {
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // uid leaves "uid" out of the body.
            body.put("uid", uid);
            body.put("rn", count);
            body.put("start", start);
        } catch (JSONException ignored) {
            // the keys are plain text
        }
        return body;
    }

    // ---- sign-in by QR code

    public static String getQrTokenUrl(String model, String deviceId, String version, String domain, int code) {
        // The five values are encoded and added in this order. code is an int, so it is written as
        // its decimal text.
        StringBuilder url = new StringBuilder(KuwoUrls.LoginUrls.getQrLoginTokenUrl());
        param(url, "model", model);
        param(url, "deviceId", deviceId);
        param(url, "version", version);
        param(url, "domain", domain);
        return param(url, "code", code).toString();
    }

    public static String getTicketQrTokenUrl(String model, String deviceId, String version, String domain, int code) {
        StringBuilder url = new StringBuilder(KuwoUrls.LoginUrls.getTicketUrl());
        param(url, "model", model);
        param(url, "deviceId", deviceId);
        param(url, "version", version);
        param(url, "domain", domain);
        return param(url, "code", code).toString();
    }

    public static String getQrImageUrl(String token) {
        // The token is concatenated raw, directly after the endpoint text, with no separator and
        // no URL encoding.
        return KuwoUrls.LoginUrls.getQrCodeUnionUrl() + token;
    }

    public static String getTicketQrImageUrl(String ticket) {
        return KuwoUrls.LoginUrls.getQrCodeUnionUrl() + ticket;
    }

    public static String getQrCheckUrl(String token, String suffix) {
        // A null suffix is dropped. The token, however, is concatenated with no null check and no
        // encoding.
        return KuwoUrls.LoginUrls.getQrLoginCheckUrl() + token + (suffix == null ? "" : suffix);
    }

    public static String getTicketQrCheckUrl(String token, String ticket) {
        // Unlike getQrCheckUrl, token and ticket go in as encoded query parameters.
        return param(param(new StringBuilder(KuwoUrls.LoginUrls.getCheckLoginUrl()), "token", token), "ticket", ticket).toString();
    }

    // ---- app

    public static String getAppInfoUrl() {
        return KuwoUrls.SystemUrls.getAppIdUrl();
    }

    public static String getAppInfoUrl(Object appId) {
        // Same endpoint as the no-argument form, with appId added as the first query parameter.
        return param(new StringBuilder(KuwoUrls.SystemUrls.getAppIdUrl()), "appId", appId).toString();
    }

    public static String getChannelInfoUrl(Object id) {
        // The id is added under the key "id" through param.
        return param(new StringBuilder(KuwoUrls.UpgradePopupUrls.getUpgradePopupConfigUrl()), "id", id).toString();
    }

    public static String getCarSourceUrl() {
        return KuwoUrls.UpgradePopupUrls.getUpgradePopupActivateUrl();
    }

    public static String getCommonQuestionUrl() {
        return KuwoUrls.getCarPayFaqUrl();
    }

    /** Where the client logs go. */
    public static String getCommonUrl() {
        return KuwoUrls.getLogUrl();
    }

    // Sign-in, log and feedback addresses (account and system)
    public static String getAutoLoginUrl() {
        // These getters return the endpoint string as it is, with no parameters added.
        return KuwoUrls.LoginUrls.getAutoLoginUrl();
    }

    public static String getSmsLoginUrl() {
        return KuwoUrls.LoginUrls.getSmsLoginUrl();
    }

    public static String getKwLoginUrl() {
        return KuwoUrls.LoginUrls.getKwLoginUrl();
    }

    public static String getFeedbackQrcodeUrl() {
        return KuwoUrls.SystemUrls.getFeedbackQrcodeUrl();
    }
}
