package cn.zenrevik.base.util;

import cn.zenrevik.application.App;

/**
 * All members are static and the class has no fields, so every URL reflects the host and HTTPS
 * settings when it is requested, not when the class loads. The last characters of each path ("?",
 * "&", "/", "q=" or nothing) decide how a caller must attach parameters.
 */
public class KuwoUrls {

    // 删除收藏的专辑
    static String getAlbumBatchDelLikeUrl() {
        return getWbdBase().append("/api/bd/album/batchDelLike?").toString();
    }

    // 批量删除歌单
    static String getPlaylistBatchDelUrl() {
        // Uses the WBD host with a trailing "?"; CommonApiUrls.getPlaylistBatchDelUrl reaches the
        // same path on SIMPLEAPI without the "?", so the two do not produce the same string.
        return getWbdBase().append("/api/bd/playlist/playListBatchDel?").toString();
    }

    /**
     * Public, unlike most builders here, so it can be called from outside cn.zenrevik.base.util.
     * It uses the SIMPLEAPI host, the same one getSimpleApiBase wraps.
     */
    public static String getAudioBookUrl() {
        return buildHostUrl(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/getAudioBookUrl?").toString();
    }

    public static String getAudioBookPayUrl() {
        // The path carries no "?", so a caller adding a query string must supply the separator
        // itself.
        return buildHostUrl(KuwoHost.Host.AUDIOBOOK_PAY).append("/a.p").toString();
    }

    /**
     * H5页面基地址（使用普通HTTP方式）
     */
    public static StringBuilder getH5Base() {
        // Mode 1 makes shouldUseHttps return false, so this base is always plain HTTP whatever
        // AppUtils.isHttpsEnabled says. It returns the builder rather than a String so the caller
        // can append its own page path. Each call yields a new builder, so appending to one result
        // never affects the next.
        return buildSchemeUrl(KuwoHost.Host.H5, 1);
    }

    static String getAudiTionUrl() {
        // Uses the MUSIC_PAY30 host constant, which is separate from the MUSIC_PAY host behind
        // getMusicPayUrl.
        return buildHostUrl(KuwoHost.Host.MUSIC_PAY30).append("/audi.tion?").toString();
    }

    static String getBaseDataUrl() {
        return buildHostUrl(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
    }

    static String getPicUrl() {
        return buildHostUrl(KuwoHost.Host.PIC).append("/pic.web?").toString();
    }

    static String getArtistPicByIdUrl() {
        // Uses the WBD host with a trailing "?"; CommonApiUrls.getArtistPicByIdUrl reaches the
        // same path on SIMPLEAPI without the "?".
        return getWbdBase().append("/api/bd/artist/getArtistPicById?").toString();
    }

    static String getAnyMatchUrl() {
        // The anymatch lookup is exposed two ways: this "/api/bd/music" path on SIMPLEAPI, and
        // getAnyMatchMobiUrl's "/mobi.s?" on the ANYMATCH host.
        return buildHostUrl(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/anymatch?").toString();
    }

    static String getAnyMatchMobiUrl() {
        return buildHostUrl(KuwoHost.Host.ANYMATCH).append("/mobi.s?").toString();
    }

    static String getArtistFeedsUrl() {
        return buildHostUrl(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?").toString();
    }

    static String getBindVirtualIdUrl() {
        // The host and scheme are fixed first; only the path chosen below depends on the server
        // flag.
        StringBuilder builder = buildHostUrl(KuwoHost.Host.BIND_VIRTUAL_ID);
        // The debug flag is read on every call, so the result tracks its current value. With the
        // flag set, the path gains a "/vip_adv" prefix, giving "/vip_adv/vehicle/merge?" instead
        // of "/vehicle/merge?".
        if (App.getInstance().isDebugServer()) {
            builder.append("/vip_adv/vehicle/merge?");
        } else {
            builder.append("/vehicle/merge?");
        }
        return builder.toString();
    }

    static String getCarPayFaqUrl() {
        return buildSchemeUrl(KuwoHost.Host.VIP, 1).append("/Car_Pay/faq.html").toString();
    }

    static String getRecommendMusicUrl() {
        return getWbdBase().append("/api/bd/recommend/music?").toString();
    }

    static String getRecommendPlaylistUrl() {
        return getWbdBase().append("/api/bd/recommend/playlist?").toString();
    }

    static String getQueryMusicUrl() {
        // Uses query_music on WBD; CarUrls.getQueryMusicAllUrl uses the related query_music_all
        // path on the same host.
        return getWbdBase().append("/api/bd/music/query_music?").toString();
    }

    // 车机协议地址
    public static String getCarProtocolUrl() {
        // Goes through buildHostUrl, so this page follows the HTTPS setting, while getH5Base on
        // the same host is always HTTP. The two can therefore give different schemes for one
        // domain.
        return buildHostUrl(KuwoHost.Host.H5).append("/m/9c0092e0/kwcar_protocol_temp.html?").toString();
    }

    // 开通VIP页面
    static String getCarPlayVipUrl() {
        return buildHostUrl(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/index.html?").toString();
    }

    static String getCashTabPopUrl() {
        // No "?" is appended, so any query must begin with its own separator.
        return buildHostUrl(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/cashTabPop.html").toString();
    }

    static String getSvipPayPopupUrl() {
        // The query already holds source=svip with no trailing "&", so any further parameters must
        // be appended starting with "&".
        return buildHostUrl(KuwoHost.Host.H5).append("/apps/vipforcarplayv2/payPopup.html?source=svip").toString();
    }

    static String getFreeModeProxyInfoUrl() {
        // The three freeMode endpoints here share the SIMPLEAPI host through getSimpleApiBase, and
        // each ends in "?".
        return getSimpleApiBase().append("/api/bd/freeMode/proxy/info?").toString();
    }

    static String getFreeModeProxyTextUrl() {
        return getSimpleApiBase().append("/api/bd/freeMode/proxy/operate/text?").toString();
    }

    // 代理QRCode地址
    static String getFreeModeQrCodeUrl() {
        return getSimpleApiBase().append("/api/bd/freeMode/qr/getQRCode?").toString();
    }

    /**
     * These are private base helpers. Each returns a new builder holding only the scheme and
     * domain, chosen by the HTTPS setting, for the caller to extend with a path.
     */
    private static StringBuilder getSimpleApiBase() {
        return buildHostUrl(KuwoHost.Host.SIMPLEAPI);
    }

    /**
     * This is the WAPI base, called only from the nested classes below, where its callers append
     * "/openapi/v1/car/..." paths.
     */
    private static StringBuilder getWapiBase() {
        return buildHostUrl(KuwoHost.Host.WAPI);
    }

    /**
     * This is the WBD base, the host behind most "/api/bd/..." paths in this class. FmRadioUrls
     * declares its own private helper with the same name and body.
     */
    private static StringBuilder getWbdBase() {
        return buildHostUrl(KuwoHost.Host.WBD);
    }

    // 猜你喜欢
    static String getGuessLikeUrl() {
        // Calls buildHostUrl with WBD directly, which yields the same prefix as getWbdBase.
        return buildHostUrl(KuwoHost.Host.WBD).append("/api/bd/radio/guess/like?").toString();
    }

    // 日志上报
    static String getLogUrl() {
        // Uses the LOG host; the trailing "?" leaves the whole query for the caller.
        return buildHostUrl(KuwoHost.Host.LOG).append("/music.yl?").toString();
    }

    // 低价活动地址
    static String getLowPriceUrl() {
        // VIP1 is a separate host constant from the VIP host used by getCarPayFaqUrl and VipUrls.
        return buildHostUrl(KuwoHost.Host.VIP1).append("/commercia/carservice/activity/getLowPrice?").toString();
    }

    static String getMgxhUrl() {
        return buildHostUrl(KuwoHost.Host.MGXHTJ).append("/mgxh.s?").toString();
    }

    static String getMobiSecureUrl() {
        return buildSchemeUrl(KuwoHost.Host.MOBI, 2).append("/mobi.s?").toString();
    }

    static String getMobiUrl() {
        return buildHostUrl(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    static String getMusicPayApiUrl() {
        // Uses musicpay on SIMPLEAPI, which is distinct from getMusicPayUrl's "/music.pay?" on the
        // MUSIC_PAY host.
        return buildHostUrl(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/musicpay?").toString();
    }

    static String getMusicPayUrl() {
        return buildHostUrl(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
    }

    static String getNmobiUrl() {
        // MOBI, NMOBI and NMSUBLIST all serve the same "/mobi.s?" path; only the host constant
        // differs, so picking another getter changes the server, not the path.
        return buildHostUrl(KuwoHost.Host.NMOBI).append("/mobi.s?").toString();
    }

    static String getNmSubListUrl() {
        return buildHostUrl(KuwoHost.Host.NMSUBLIST).append("/mobi.s?").toString();
    }

    public static String getResuaUrl() {
        // Returns only the scheme and domain, with no path or "?". The KuwoUrls qualifier is the
        // same as the unqualified call used elsewhere.
        return KuwoUrls.buildHostUrl(KuwoHost.Host.RESUA).toString();
    }

    static String getRcmUrl() {
        return buildHostUrl(KuwoHost.Host.RCM).append("/rec.s?").toString();
    }

    static String getRegSvrAuthUrl() {
        // Uses the MREG host; the path ends in "?" so parameters are appended directly.
        return buildHostUrl(KuwoHost.Host.MREG).append("/regsvr.auth?").toString();
    }

    static String getSearchUrl() {
        return buildHostUrl(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    static String getStartupConfigAllUrl() {
        // The "all" startup config lives on SIMPLEAPI, while getStartupConfigInfoUrl's "info"
        // config lives on WBD.
        return getSimpleApiBase().append("/api/bd/startup/config/all?").toString();
    }

    static String getStartupConfigInfoUrl() {
        return getWbdBase().append("/api/bd/startup/config/info?").toString();
    }

    static String getTagListUrl() {
        return buildHostUrl(KuwoHost.Host.ST).append("/mobicase/taglist.jsp?").toString();
    }

    static String getTryUrl() {
        return buildHostUrl(KuwoHost.Host.SIMPLEAPI).append("/api/bd/music/getTryUrl?").toString();
    }

    /**
     * Mode 3 hands the scheme decision to AppUtils.isHttpsEnabled. Most builders here go through
     * this method, so that one setting governs their schemes.
     */
    private static StringBuilder buildHostUrl(KuwoHost.Host host) {
        return buildSchemeUrl(host, 3);
    }

    /**
     * Looks up the domain through KuwoHost.getDomain before choosing a scheme, and appends it
     * unchanged; if the lookup returned null, StringBuilder.append would write the text "null".
     * The builder is returned unfinished so callers can chain append on a path and then call
     * toString.
     */
    private static StringBuilder buildSchemeUrl(KuwoHost.Host host, int useHttps) {
        StringBuilder stringBuilder = new StringBuilder();
        String domain = KuwoHost.getDomain(host);
        if (shouldUseHttps(useHttps)) {
            stringBuilder.append("https://").append(domain);
            return stringBuilder;
        }
        stringBuilder.append("http://").append(domain);
        return stringBuilder;
    }

    /**
     * A public class with package-private methods, so its builders are reachable outside this
     * package only through the outer getLyricUrl. All of them use SIMPLEAPI and none ends in "?",
     * unlike the WBD versions of many of the same paths in CarUrls and PlaylistUrls.
     */
    public static class CommonApiUrls {
        static String getPopUpInfoUrl() {
            return getSimpleApiBase().append("/api/bd/config/pop_up/info").toString();
        }

        static String getPopUpReportUrl() {
            return getSimpleApiBase().append("/api/bd/config/pop_up/report").toString();
        }

        static String getSearchArtistUrl() {
            return getSimpleApiBase().append("/api/bd/artist/search_artist").toString();
        }

        static String getSearchMusicUrl() {
            return getSimpleApiBase().append("/api/bd/music/search_music").toString();
        }

        static String getSearchPlaylistByKeyUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/search_by_key").toString();
        }

        static String getSettingsUrl() {
            return getSimpleApiBase().append("/api/bd/config/settings").toString();
        }

        static String getPlaylistRefreshUrl() {
            // The refresh and musicSync pair here is mirrored in PlaylistUrls on WBD, where both
            // carry a trailing "?".
            return getSimpleApiBase().append("/api/bd/playlist/music/refresh").toString();
        }

        static String getPlaylistMusicSyncUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/music/musicSync").toString();
        }

        static String getUserPlaylistUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/getUserPlaylist").toString();
        }

        static String getAllBangListUrl() {
            return getSimpleApiBase().append("/api/bd/bang/allBangList").toString();
        }

        static String getGeneralPlaylistUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/general").toString();
        }

        static String getArtistMusicUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_music").toString();
        }

        static String getArtistPicByIdUrl() {
            // Same path as the outer getArtistPicByIdUrl, but on SIMPLEAPI and without the "?".
            return getSimpleApiBase().append("/api/bd/artist/getArtistPicById").toString();
        }

        static String getArtistClassifyUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_classify").toString();
        }

        static String getBangInfoUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_info").toString();
        }

        static String getPlaylistBatchDelUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/playListBatchDel").toString();
        }

        static String getBangListUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_list").toString();
        }

        static String getBangInfoAltUrl() {
            return getSimpleApiBase().append("/api/bd/bang/bang_info").toString();
        }

        static String getChangedMusicListUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/music/getChangedMusicListByPid").toString();
        }

        static String getArtistTypeUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_type").toString();
        }

        static String getCacheClearUrl() {
            return getSimpleApiBase().append("/api/bd/config/cache_clear").toString();
        }

        static String getCollectNumUrl() {
            return getSimpleApiBase().append("/api/bd/user/collectNum").toString();
        }

        static String getLikePlaylistUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/like_playlist").toString();
        }

        static String getCollectStatusUrl() {
            return getSimpleApiBase().append("/api/bd/user/collectStatus").toString();
        }

        static String getArtistByRidUrl() {
            // The path is spelled as in CarUrls.getArtistByRidUrl; the two differ only in host and
            // in the trailing "?".
            return getSimpleApiBase().append("/api/bd/artist/artiestByRid").toString();
        }

        static String getMusicByPidUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/getMusicByPid").toString();
        }

        static String getRecommendMusicListUrl() {
            return getSimpleApiBase().append("/api/bd/recommend/musiclist").toString();
        }

        static String getRecommendMusicUrl() {
            return getSimpleApiBase().append("/api/bd/recommend/music").toString();
        }

        static String getSearchByKeywordUrl() {
            return getSimpleApiBase().append("/api/bd/music/searchByKeyword").toString();
        }

        static String getHotKeywordUrl() {
            return getSimpleApiBase().append("/api/bd/music/hot_keyword").toString();
        }

        static String getArtistInfoUrl() {
            return getSimpleApiBase().append("/api/bd/artist/artist_info").toString();
        }

        static String getPlaylistByPidUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/get_playlist_by_pid").toString();
        }

        static String getPlaylistUpdateUrl() {
            return getSimpleApiBase().append("/api/bd/playlist/update").toString();
        }

        static String getLyricUrl() {
            // This is the builder the public outer getLyricUrl returns, so that entry point gives
            // a SIMPLEAPI URL without "?".
            return getSimpleApiBase().append("/api/bd/music/get_lyric").toString();
        }
    }

    /**
     * These are the album and like, islike and likelist endpoints, all on WBD and all ending in
     * "?".
     */
    static class AlbumLikeUrls {
        static String getAlbum501Url() {
            return getWbdBase().append("/api/bd/album/501?").toString();
        }

        static String getAlbum501MusicUrl() {
            return getWbdBase().append("/api/bd/album/501/music?").toString();
        }

        static String getLikeUrl() {
            return getWbdBase().append("/api/bd/music/like?").toString();
        }

        static String getIsLikeUrl() {
            return getWbdBase().append("/api/bd/music/islike?").toString();
        }

        static String getLikeListUrl() {
            return getWbdBase().append("/api/bd/music/likelist?").toString();
        }
    }

    /**
     * WBD counterparts of several CommonApiUrls playlist paths, each with a trailing "?".
     */
    static class PlaylistUrls {
        // 获取通用歌单
        static String getGeneralPlaylistUrl() {
            return getWbdBase().append("/api/bd/playlist/general?").toString();
        }

        static String getChangedMusicListUrl() {
            return getWbdBase().append("/api/bd/playlist/music/getChangedMusicListByPid?").toString();
        }

        static String getPlaylistRefreshUrl() {
            return getWbdBase().append("/api/bd/playlist/music/refresh?").toString();
        }

        static String getPlaylistMusicSyncUrl() {
            return getWbdBase().append("/api/bd/playlist/music/musicSync?").toString();
        }

        /**
         * The pause path sits under "/api/bd/music" although it is grouped with the playlist
         * builders.
         */
        static String getPauseUrl() {
            return getWbdBase().append("/api/bd/music/pause?").toString();
        }
    }

    static class CloudUrls {
        static String getPlaylistSvcUrl() {
            return buildHostUrl(KuwoHost.Host.CLOUD_OLD).append("/pl.svc?").toString();
        }
    }

    /**
     * A public class whose only public member is getLoginBase; the other login URLs are
     * package-private.
     */
    public static class LoginUrls {
        public static StringBuilder getLoginBase() {
            if (isHttpsEnabled()) {
                return buildHostUrl(KuwoHost.Host.LOGIN);
            }
            return buildHostUrl(KuwoHost.Host.AR_LOGIN);
        }

        // 自动登录
        static String getAutoLoginUrl() {
            // Ends in "q=", so the caller appends the value of q directly, with "f=ar" already
            // fixed in front of it. The SMS, send-SMS, logout and account-login URLs use the same
            // layout.
            return getLoginBase().append("/US_NEW/kuwo/login/auto_login?f=ar&q=").toString();
        }

        // 手机验证码登录
        static String getSmsLoginUrl() {
            return getLoginBase().append("/US_NEW/kuwo/login_sms?f=ar&q=").toString();
        }

        // 发送手机验证码
        static String getSendSmsUrl() {
            return getLoginBase().append("/US_NEW/kuwo/send_sms?f=ar&q=").toString();
        }

        // 用户登出
        static String getLogoutUrl() {
            return getLoginBase().append("/US_NEW/kuwo/login/logout?f=ar&q=").toString();
        }

        // 获取登录二维码
        static String getQrCodeUnionUrl() {
            // Ends in "/" rather than "?", so the caller appends a path segment, not a query
            // string.
            return getLoginBase().append("/qrlogin/qrcode/union/").toString();
        }

        // 获取虚拟用户信息
        static String getVuserUrl() {
            // Ends in a bare "?" instead of the "f=ar&q=" pattern used by the other login paths.
            return getLoginBase().append("/US_NEW/kuwo/vuser?").toString();
        }

        // 二维码登录token
        static String getQrLoginTokenUrl() {
            return getLoginBase().append("/qrlogin/token?").toString();
        }

        // 酷我账号登录
        static String getKwLoginUrl() {
            return getLoginBase().append("/US_NEW/kuwo/login_kw?f=ar&q=").toString();
        }

        // 登录状态校验
        static String getValidateLoginUrl() {
            // Uses the VALIDATE_LOGIN host rather than getLoginBase, so it does not move to
            // AR_LOGIN when HTTPS is off. The query already holds type=new_validate_ext and ends
            // in "&", so more pairs can follow directly.
            return buildHostUrl(KuwoHost.Host.VALIDATE_LOGIN).append("/u.s?type=new_validate_ext&").toString();
        }

        // 获取二维码状态
        static String getQrLoginCheckUrl() {
            // Like the QR code URL, ends in "/" so a path segment can be appended.
            return getLoginBase().append("/qrlogin/check/").toString();
        }

        static String getCheckLoginUrl() {
            return getLoginBase().append("/US_NEW/servicesNumber/checkLogin?").toString();
        }

        // 关联账号
        static String getAccountBindUrl() {
            // Grouped with login but built on WBD, with no trailing "?".
            return getWbdBase().append("/api/bd/account/bind").toString();
        }

        // 获取关联的ticket
        static String getTicketUrl() {
            return getLoginBase().append("/US_NEW/servicesNumber/getTicket?").toString();
        }

        // 解密token
        static String getDecryptTokenUrl() {
            // Built on the WBD host under the "/api/internal" prefix rather than "/api/bd".
            return getWbdBase().append("/api/internal/bd/decrypt_token?").toString();
        }

        // 批量获取歌单详情
        static String getPlayListDetailBatchUrl() {
            return getWbdBase().append("/api/bd/playlist/getPlayListDetailBatch?").toString();
        }
    }

    // 专辑模块  2496
    static class Api2496Urls {

        /**
         * Package-private, so other code in this package can reuse the API2496 base; each call
         * returns a new builder.
         */
        static StringBuilder getApi2496Base() {
            return buildHostUrl(KuwoHost.Host.API2496);
        }

        // 获取专辑列表
        static String getAlbumStyleUrl() {
            // Every API2496 path here sits under "/front" and ends in "?", so callers append query
            // pairs directly.
            return getApi2496Base().append("/front/album/albumstyle?").toString();
        }

        // 获取专辑详情
        static String getAlbumInfoUrl() {
            return getApi2496Base().append("/front/album/albuminfo?").toString();
        }

        // 根据艺人获取专辑
        static String getAlbumByArtistUrl() {
            return getApi2496Base().append("/front/album/albumbyartist?").toString();
        }

        // 黑胶列表
        static String getVinylListUrl() {
            // The two vinyl endpoints use the WAPI base, not API2496, although they sit in this
            // class.
            return getWapiBase().append("/openapi/v1/car/vinyl/list?").toString();
        }

        // 黑胶收藏
        static String getVinylCollectionUrl() {
            return getWapiBase().append("/openapi/v1/car/vinyl/collection?").toString();
        }

        // 艺人搜索
        static String getSearchArtistUrl() {
            return getApi2496Base().append("/front/search/artist?").toString();
        }

        // 专辑搜索接口
        static String getSearchAlbumUrl() {
            return getApi2496Base().append("/front/search/searchAlbum?").toString();
        }

        static String getSearchArtistAltUrl() {
            // "searchArtist" here and "search/artist" above are distinct paths on the same API2496
            // host.
            return getApi2496Base().append("/front/search/searchArtist?").toString();
        }

        // 热搜词
        static String getHotwordUrl() {
            return getApi2496Base().append("/front/search/hotword?").toString();
        }

        // 歌曲搜索
        static String getSearchMusicUrl() {
            return getApi2496Base().append("/front/search/searchmusic?").toString();
        }

        static String getNewStyleRadioUrl() {
            return getApi2496Base().append("/front/radio/newStyle?").toString();
        }
    }

    // 儿童模式接口
    static class ChildModelUrls {
        // 获取全部分类
        static String getAllClassifyUrl() {
            // Every child-mode endpoint shares the WAPI prefix "/openapi/v1/car/lazy/childmodel/"
            // and ends in "?".
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getAllClassify?").toString();
        }

        // 儿童模式首页数据
        static String getChildModelIndexUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/index?").toString();
        }

        // 获取专辑列表
        static String getChildModelAlbumListUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getAlbumList?").toString();
        }

        // 榜单标题
        static String getChildModelRankTitleUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getRankTitle?").toString();
        }

        // 榜单数据
        static String getChildModelRankDataUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/childmodel/getRankData?").toString();
        }
    }

    /**
     * Unqualified getWbdBase calls in this class bind to its own private helper declared below,
     * which builds the same WBD prefix as the outer one.
     */
    static class FmRadioUrls {
        static String getFmCollectAltUrl() {
            return getWbdBase().append("/api/fmradio/collect?").toString();
        }

        static String getFmCollectStatusUrl() {
            return getWbdBase().append("/api/fmradio/collect_status?").toString();
        }

        // 获取电台信息
        static String getFmRadioInfoUrl() {
            // Ends in "/", so the caller appends a path segment rather than a query; the date-list
            // URL below follows the same rule.
            return getWbdBase().append("/api/fmradio/radio_info/").toString();
        }

        // 获取电台日期列表
        static String getFmRadioDateListUrl() {
            return getWbdBase().append("/api/fmradio/radio_date_list/").toString();
        }

        /**
         * Shadows the outer getWbdBase for code in this nested class. Editing its host would move
         * only the FmRadioUrls builders and the outer methods that forward to them.
         */
        private static StringBuilder getWbdBase() {
            return buildHostUrl(KuwoHost.Host.WBD);
        }

        static String getMusicQueryUrl() {
            return getWbdBase().append("/api/bd/playlist/music/query?").toString();
        }

        static String getNewsCategoryUrl() {
            // The news category, categoryNews, location and locationNews endpoints share the
            // "/api/bd/book/news" prefix on WBD; the outer getFmCategoryUrl and getFmLocationUrl
            // forward to two of them.
            return getWbdBase().append("/api/bd/book/news/category?").toString();
        }

        static String getNewsCategoryNewsUrl() {
            return getWbdBase().append("/api/bd/book/news/categoryNews?").toString();
        }

        static String getNewsLocationNewsUrl() {
            return getWbdBase().append("/api/bd/book/news/locationNews?").toString();
        }

        // /api/bd/book/news/locationNews
        static String getNewsLocationNewsAltUrl() {
            return getWbdBase().append("/api/bd/book/news/locationNews?").toString();
        }

        static String getNewsLocationUrl() {
            return getWbdBase().append("/api/bd/book/news/location?").toString();
        }

        static String getPlaylistUpdateUrl() {
            return getWbdBase().append("/api/bd/playlist/update?").toString();
        }

        static String getFmCollectUrl() {
            return getWbdBase().append("/api/fmradio/collect?").toString();
        }

        // 获取电台信息
        static String getRadioInfosUrl() {
            // Uses the plural "infos" path; getRadioInfoUrl below uses "info" on the same host.
            return getWbdBase().append("/api/bd/radio/infos?").toString();
        }

        static String getRadioInfoUrl() {
            return getWbdBase().append("/api/bd/radio/info?").toString();
        }
    }

    /**
     * These car endpoints are mostly on WBD through the outer getWbdBase, with WAPI paths under
     * "/openapi/v1/car" and a few other hosts (GXH2, VIP1, MUSIC_PAY) built directly through
     * buildHostUrl.
     */
    static class CarUrls {
        static String getSearchByKeywordUrl() {
            return getWbdBase().append("/api/bd/music/searchByKeyword?").toString();
        }

        static String getSearchByKeywordAltUrl() {
            return getWbdBase().append("/api/bd/music/searchByKeyword?").toString();
        }

        static String getHotKeywordUrl() {
            return getWbdBase().append("/api/bd/music/hot_keyword?").toString();
        }

        // 歌单中歌曲
        static String getMusicByPidUrl() {
            return getWbdBase().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        static String getMusicByPidAltUrl() {
            return getWbdBase().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        static String getMusicByPidDetailUrl() {
            return getWbdBase().append("/api/bd/playlist/getMusicByPidDetail?").toString();
        }

        static String getNewRadioUrl() {
            // Uses the GXH2 host, called with the KuwoUrls qualifier, which reaches the same
            // private buildHostUrl as the unqualified calls.
            return KuwoUrls.buildHostUrl(KuwoHost.Host.GXH2).append("/newradio.nr?").toString();
        }

        static String getCarPayBarNewUrl() {
            return getWbdBase().append("/api/bd/vip/perception/config/carPayBarNew?").toString();
        }

        static String getCollectStatusUrl() {
            return getWbdBase().append("/api/bd/user/collectStatus?").toString();
        }

        static String getDecryptKeyUrl() {
            return getWbdBase().append("/api/bd/caocao/decryptKey?").toString();
        }

        static String getDigestAlbumDetailUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/digest/album/detail?").toString();
        }

        static String getDigestAlbumUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/digest/album?").toString();
        }

        static String getSoundSceneListUrl() {
            return getWapiBase().append("/openapi/v1/car/soundScene/sceneList?").toString();
        }

        static String getTryTokenUrl() {
            // Shares the "/openapi/v1/car/lazy/pay/switch" prefix with the pay-switch URLs in
            // SystemUrls.
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/tryToken?").toString();
        }

        static String getHiresZoneUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/hires/zone?").toString();
        }

        static String getVinylInfoUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/vinyl/info?").toString();
        }

        static String getVipSongListUrl() {
            // Uses the VIP1 host with a "/vip_adv" path, built without the WBD or WAPI bases.
            return KuwoUrls.buildHostUrl(KuwoHost.Host.VIP1).append("/vip_adv/v2/vipzone/carSongList?").toString();
        }

        static String getVipIconUrl() {
            return getWbdBase().append("/api/bd/vip/perception/config/vipIcon?").toString();
        }

        static String getArtistByRidUrl() {
            return getWbdBase().append("/api/bd/artist/artiestByRid?").toString();
        }

        static String getSimilarMusicUrl() {
            return getWbdBase().append("/api/bd/music/similar_music?").toString();
        }

        static String getAlbumArtistsUrl() {
            return getWbdBase().append("/api/bd/artist/album/artists?").toString();
        }

        static String getZoneInfoByTagIdUrl() {
            return getWapiBase().append("/openapi/v1/car/modelContent/queryZoneInfoByTagId?").toString();
        }

        static String getSceneListUrl() {
            return getWapiBase().append("/openapi/v1/car/scene/list?").toString();
        }

        static String getPlaylistInfoListUrl() {
            return getWapiBase().append("/openapi/v1/car/playlistInfo/list?").toString();
        }

        static String getSceneUrl() {
            return getWbdBase().append("/api/bd/scene?").toString();
        }

        static String getCarRecUrl() {
            return getWbdBase().append("/api/bd/recommend/carRec?").toString();
        }

        // 获取音乐播放次数
        static String getPlaysUrl() {
            // Uses the "/api/internal/bd" prefix on WBD, like getInternalZoneUrl below.
            return getWbdBase().append("/api/internal/bd/getPlays?").toString();
        }

        static String getLink7VipUrl() {
            return KuwoUrls.buildHostUrl(KuwoHost.Host.VIP1).append("/vip_adv/vehicle/link7vip?").toString();
        }

        // 获取登录转换配置
        static String getLoginDiversionConfigUrl() {
            // Calls buildHostUrl with WBD directly, so the result equals getWbdBase plus this
            // path.
            return KuwoUrls.buildHostUrl(KuwoHost.Host.WBD).append("/api/bd/login/diversion/config?").toString();
        }

        static String getAlbumInfoUrl() {
            return getWbdBase().append("/api/bd/album/album_info?").toString();
        }

        static String getAlbumMusicUrl() {
            return getWbdBase().append("/api/bd/album/music?").toString();
        }

        static String getAlbumLikeUrl() {
            return getWbdBase().append("/api/bd/album/like?").toString();
        }

        static String getRadioSearchUrl() {
            return getWbdBase().append("/api/bd/radio/search?").toString();
        }

        static String getBangInfoUrl() {
            return getWbdBase().append("/api/bd/bang/bang_info?").toString();
        }

        static String getBangInfoAltUrl() {
            return getWbdBase().append("/api/bd/bang/bang_info?").toString();
        }

        static String getBangInfoDetailUrl() {
            return getWbdBase().append("/api/bd/bang/getBangInfo?").toString();
        }

        static String getBangListUrl() {
            return getWbdBase().append("/api/bd/bang/bang_list?").toString();
        }

        static String getArtistInfoUrl() {
            return getWbdBase().append("/api/bd/artist/artist_info?").toString();
        }

        static String getArtistAlbumUrl() {
            return getWbdBase().append("/api/bd/artist/artist_album?").toString();
        }

        static String getArtistClassifyUrl() {
            return getWbdBase().append("/api/bd/artist/artist_classify?").toString();
        }

        static String getAllBangListUrl() {
            return getWbdBase().append("/api/bd/bang/allBangList?").toString();
        }

        static String getPlaylistByPidUrl() {
            return getWbdBase().append("/api/bd/playlist/get_playlist_by_pid?").toString();
        }

        /**
         * search_by_key also exists in CommonApiUrls on SIMPLEAPI without the "?".
         */
        static String getSearchPlaylistByKeyUrl() {
            return getWbdBase().append("/api/bd/playlist/search_by_key?").toString();
        }

        static String getLikePlaylistUrl() {
            return getWbdBase().append("/api/bd/playlist/like_playlist?").toString();
        }

        static String getLyricUrl() {
            return getWbdBase().append("/api/bd/music/get_lyric?").toString();
        }

        static String getQueryMusicAllUrl() {
            return getWbdBase().append("/api/bd/music/query_music_all?").toString();
        }

        static String getUserVipInfoUrl() {
            return getWbdBase().append("/api/bd/user/getUserVipInfo?").toString();
        }

        static String getClassifyTagUrl() {
            return getWbdBase().append("/api/bd/playlist/classify_tag?").toString();
        }

        static String getPlaylistByTagIdUrl() {
            return getWbdBase().append("/api/bd/playlist/get_playlist_by_tagId?").toString();
        }

        static String getSearchMusicAccurateUrl() {
            return getWbdBase().append("/api/bd/music/search_music_accurate?").toString();
        }

        // 专辑搜索
        static String getSearchAlbumUrl() {
            return getWbdBase().append("/api/bd/album/search_album?").toString();
        }

        static String getSearchArtistUrl() {
            return getWbdBase().append("/api/bd/artist/search_artist?").toString();
        }

        static String getSearchDirectUrl() {
            return getWbdBase().append("/api/bd/recommend/searchDirect?").toString();
        }

        static String getSearchMusicUrl() {
            return getWbdBase().append("/api/bd/music/search_music?").toString();
        }

        static String getRadioMusicUrl() {
            return getWbdBase().append("/api/bd/radio/music?").toString();
        }

        static String getArtistMusicUrl() {
            return getWbdBase().append("/api/bd/artist/artist_music?").toString();
        }

        static String getPlaylistRecommendUrl() {
            return getWbdBase().append("/api/bd/playlist/recommend?").toString();
        }

        static String getRadioListUrl() {
            return getWbdBase().append("/api/bd/radio/list?").toString();
        }

        static String getMusicPayUrl() {
            // Builds the same string as the outer getMusicPayUrl.
            return KuwoUrls.buildHostUrl(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
        }

        static String getVipZoneUrl() {
            return getWbdBase().append("/api/bd/recommend/vip_zone?").toString();
        }

        // VIP专区分类数据
        static String getVipZoneCategoryListUrl() {
            return getWbdBase().append("/api/bd/recommend/vipzone_category_list?").toString();
        }

        static String getInternalZoneUrl() {
            return getWbdBase().append("/api/internal/bd/zone?").toString();
        }

        static String getSubscribeArtistUrl() {
            return getWbdBase().append("/api/bd/artist/subscribeArtist?").toString();
        }

        static String getArtistTypeUrl() {
            // CommonApiUrls.getArtistTypeUrl uses "/api/bd/artist/artist_type" on SIMPLEAPI; this
            // one targets the WAPI singerType list instead.
            return getWapiBase().append("/openapi/v1/car/singerType/list?").toString();
        }

        static String getGxhMcUrl() {
            return getWbdBase().append("/api/bd/recommend/gxh_mc?").toString();
        }

        static String getGxhHotUrl() {
            return getWbdBase().append("/api/bd/recommend/gxh_hot?").toString();
        }

        // 每日推荐歌曲
        static String getDailyMusicUrl() {
            return getWbdBase().append("/api/bd/playlist/dailyMusic?").toString();
        }

        // 每日新歌
        static String getDailyNewSongsUrl() {
            return getWbdBase().append("/api/bd/recommend/dailyNewSongs?").toString();
        }

        static String getGxhReviewUrl() {
            return getWbdBase().append("/api/bd/recommend/gxh_review?").toString();
        }
    }

    /**
     * getBookAlbumSearchUrl is public and usable outside the package, while getChangeDataListUrl
     * is package-private and uses the WAPI base.
     */
    public static class BookUrls {

        // 有声书专辑搜索
        public static String getBookAlbumSearchUrl() {
            return getWbdBase().append("/api/bd/book/album/search?").toString();
        }

        // 章节切换
        static String getChangeDataListUrl() {
            return getWapiBase().append("/openapi/v1/tingshu/change/dataList?").toString();
        }
    }

    public static class KaipingUrls {
        // 开屏广告
        public static String getKaipingInfoUrl() {
            // Public so it can be used outside the package. The KUWO_AD host goes through
            // buildHostUrl, so its scheme also follows the HTTPS setting.
            return buildHostUrl(KuwoHost.Host.KUWO_AD).append("/EcomResourceServer/car/kaiping/info?").toString();
        }
    }

    static class ContinuationUrls {

        // 续播拉取接口
        static String getContinuationPullUrl() {
            // Pull and report share the WAPI prefix "/openapi/v1/car/lazy/continuation" and both
            // end in "?".
            return getWapiBase().append("/openapi/v1/car/lazy/continuation/pull?").toString();
        }

        // 上报续播状态
        static String getContinuationReportUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/continuation/report?").toString();
        }
    }

    // 升级弹窗接口
    static class UpgradePopupUrls {

        // 激活升级弹窗
        static String getUpgradePopupActivateUrl() {
            // The activate, config and incr endpoints differ only in the last segment under
            // "/api/bd/popup/upgradePopup" on WBD.
            return getWbdBase().append("/api/bd/popup/upgradePopup/activate?").toString();
        }

        // 升级弹窗配置
        static String getUpgradePopupConfigUrl() {
            return getWbdBase().append("/api/bd/popup/upgradePopup/config?").toString();
        }

        // 升级弹窗计数
        static String getUpgradePopupIncrUrl() {
            return getWbdBase().append("/api/bd/popup/upgradePopup/incr?").toString();
        }
    }

    // 腾讯广告地址
    public static class TencentAdUrls {
        public static String getTencentAdUrl() {
            // Returns only the scheme and domain of the ad host constant, with no path, so callers
            // append the full path and query.
            return buildHostUrl(KuwoHost.Host.TENCENT_AD).toString();
        }
    }

    // 一些系统的配置
    static class SystemUrls {
        // 获取APP系统信息
        static String getSysInfoUrl() {
            // Uses the VIP1 host under "/vip/v2", whereas the other SystemUrls builders use WBD or
            // WAPI.
            return buildHostUrl(KuwoHost.Host.VIP1).append("/vip/v2/sysinfo?").toString();
        }

        static String getAppIdUrl() {
            return getWbdBase().append("/api/internal/bd/appId?").toString();
        }

        // 有限豁免相关配置接口
        static String getLimitedExemptionUrl() {
            // The limitedExemption, freeLimit, strong-login and download-guide endpoints all use
            // the WBD base with a trailing "?".
            return getWbdBase().append("/api/bd/startup/config/limitedExemption?").toString();
        }

        // 限免信息
        static String getFreeLimitInfoUrl() {
            return getWbdBase().append("/api/bd/freeLimit/info?").toString();
        }

        // 强登录配置地址
        static String getStrongLoginConfigUrl() {
            return getWbdBase().append("/api/bd/strong/login/config?").toString();
        }

        // 强登录激活
        static String getStrongLoginActivationUrl() {
            return getWbdBase().append("/api/bd/strong/login/activation?").toString();
        }

        // 下载引导
        static String getDownloadGuideUrl() {
            return getWbdBase().append("/api/bd/download/guide?").toString();
        }

        // 反馈二维码地址
        static String getFeedbackQrcodeUrl() {
            // A direct buildHostUrl(WBD) call, equivalent to getWbdBase.
            return buildHostUrl(KuwoHost.Host.WBD).append("/api/bd/feedback/qrcode?").toString();
        }

        static String getPaySwitchUrl() {
            // This is the base pay-switch path. payBar, try and voiceTip below, and
            // CarUrls.getTryTokenUrl, each add one segment to it.
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch?").toString();
        }

        // 试听方案切换 payBar
        static String getPaySwitchPayBarUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/payBar?").toString();
        }

        // 试听方案切换 try
        static String getPaySwitchTryUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/try?").toString();
        }

        static String getGxhCardConfigUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/gxhcardconfig?").toString();
        }

        // 获取语音提示配置信息
        static String getPaySwitchVoiceTipUrl() {
            return getWapiBase().append("/openapi/v1/car/lazy/pay/switch/voiceTip?").toString();
        }
    }

    // VIP相关接口
    static class VipUrls {
        static String getVipInfoUrl() {
            // Uses the VIP host, which is separate from the VIP1 host used by getSysInfoUrl and
            // getLowPriceUrl.
            return buildHostUrl(KuwoHost.Host.VIP).append("/vehicle/vipinfo?").toString();
        }

        // 用户售卖相关信息
        static String getShoppingUrl() {
            // VipUrls mixes hosts: vipinfo is on VIP and shopping is on WBD.
            return getWbdBase().append("/api/bd/user/shopping?").toString();
        }
    }

    /**
     * All video endpoints use WBD. getMvUrl, getMvListByMidUrl and getVideoSearchUrl are reachable
     * from outside the package through the outer public forwarders.
     */
    static class VideoUrls {
        // 视频详情
        static String getVideoInfoUrl() {
            return getWbdBase().append("/api/bd/video/info?").toString();
        }

        // 视频的收藏
        static String getVideoLikeUrl() {
            return getWbdBase().append("/api/bd/video/like?").toString();
        }

        // 视频信息流
        static String getVideoFeedUrl() {
            return getWbdBase().append("/api/bd/video/feed?").toString();
        }

        // 视频搜索
        static String getVideoSearchUrl() {
            return getWbdBase().append("/api/bd/video/search?").toString();
        }

        // 获取mv地址
        static String getMvUrl() {
            return getWbdBase().append("/api/bd/video/mvUrl?").toString();
        }

        static String getMvListByMidUrl() {
            return getWbdBase().append("/api/bd/video/mvListByMid?").toString();
        }
    }

    /**
     * This is the single point that reads the HTTPS setting. Every mode-3 build and
     * LoginUrls.getLoginBase consult it, and nothing here caches the answer.
     */
    static boolean isHttpsEnabled() {
        return AppUtils.isHttpsEnabled();
    }

    // 1: http, 2: https, 3: 按配置决定
    static boolean shouldUseHttps(int useHttps) {
        // Mode 3 is the only value that reads the setting. Code 2 gives true; 1 or any other
        // number, such as 0 or 4, gives false, so an unexpected code falls back to plain HTTP.
        if (useHttps == 3) {
            return isHttpsEnabled();
        }
        return 2 == useHttps;
    }

    public static String getLyricUrl() {
        // Forwards to CommonApiUrls, so this public entry returns the SIMPLEAPI lyric URL without
        // "?", not the WBD one in CarUrls.
        return CommonApiUrls.getLyricUrl();
    }

    /** The radio endpoints, for provider.DefaultFmService. */
    public static String getFmCollectUrl() {
        // These forwarders expose package-private FmRadioUrls builders. Each call rebuilds the
        // URL, so a change to the HTTPS setting is picked up.
        return FmRadioUrls.getFmCollectUrl();
    }

    public static String getFmCollectStatusUrl() {
        return FmRadioUrls.getFmCollectStatusUrl();
    }

    public static String getFmRadioInfoUrl() {
        return FmRadioUrls.getFmRadioInfoUrl();
    }

    public static String getFmLocationUrl() {
        // The name differs from its target: this returns the WBD "/api/bd/book/news/location?"
        // path built by getNewsLocationUrl.
        return FmRadioUrls.getNewsLocationUrl();
    }

    public static String getFmCategoryUrl() {
        // Likewise, this returns the "/api/bd/book/news/category?" path from getNewsCategoryUrl.
        return FmRadioUrls.getNewsCategoryUrl();
    }

    public static String getRadioInfosUrl() {
        // Returns the plural "/api/bd/radio/infos?" path, not the singular "info" one.
        return FmRadioUrls.getRadioInfosUrl();
    }

    /** The video endpoints, for provider.DefaultVideoService. */
    public static String getMvListByMidUrl() {
        // These forward to VideoUrls, whose package-private methods are otherwise unreachable
        // outside this package. All three results are on WBD with a trailing "?".
        return VideoUrls.getMvListByMidUrl();
    }

    public static String getMvUrl() {
        return VideoUrls.getMvUrl();
    }

    public static String getVideoSearchUrl() {
        return VideoUrls.getVideoSearchUrl();
    }
}
