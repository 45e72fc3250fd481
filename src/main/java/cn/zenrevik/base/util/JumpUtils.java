/*
 * Routes the app's in-app navigation and its pay flows. Each page opener packs its arguments into
 * a string map, turns the map into a JSON string and hands it, with a fragment class and a content
 * URI, to DeepLinkJumpUtils.jumpToFragment, returning that call's boolean. The pay half looks up
 * album or audiobook charge info through chained asynchronous callbacks. It then opens an album
 * buy page or a VIP web page through IntentLauncher, or waits for the main screen before showing
 * the super VIP page. Static state links these steps: payFromDialog and fromAlbumPay record how a
 * pay flow began, lastTryTime times the wait, and a handler registered once flushes the cache on
 * each callback event.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.ad.AdUrlManager;
import app.auto.ServiceLocator;
import callback.CallbackEvent;
import app.manager.ServiceHub;
import app.manager.ToastUtil;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.CTDownloadManageFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.tingshu.fragment.TingShuClassifyFragment;
import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;
import charge.ChargeRequest;
import model.AlbumDetail;
import adpopup.AdPopupManager;
import privacy.PrivacyUrlBuilder;
import event.EventBus;
import event.EventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpUtils {
    /**
     * Opens the collection page behind a login gate through setNeedLogin(true). The id is turned
     * into text, so 0 becomes "0". A null uri is stored as an empty string, so the JSON always
     * carries keySchemeUrl.
     */
    public static boolean openMyCollection(Uri uri, long id, String path) {
        Map<String, String> map = new HashMap<>(4);
        map.put(JsonKeys.KEY_ID, id + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", path);
        map.put("keyPageName", "我的收藏");
        // The target page gets its arguments only through this JSON text, so each key put above
        // must match what that page reads.
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                MyCollectionFragment.class,
                "content://cn.zenrevik.kwmusiccar.myCollectionFragment",
                new JSONObject(map).toString())
                .setNeedLogin(true));
    }

    /**
     * An empty path falls back to SourceType.getRootPath(), so a caller with no source path still
     * sends one. The id is 0 and no uri is recorded.
     */
    public static boolean openMyCollectionAt(String path) {
        return openMyCollection(null, 0, path.isEmpty() ? SourceType.getRootPath() : path);
    }

    /**
     * Uses the root source path, id 0 and no uri.
     */
    public static boolean openRecentListDefault() {
        return openRecentList(null, 0, SourceType.getRootPath());
    }

    /**
     * Same argument layout as openMyCollection but without the login gate, so a signed-out user
     * can still reach this page.
     */
    public static boolean openRecentList(Uri uri, long id, String path) {
        Map<String, String> map = new HashMap<>(4);
        map.put(JsonKeys.KEY_ID, id + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", path);
        map.put("keyPageName", "最近播放");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                RecentListFragment.class,
                "content://cn.zenrevik.kwmusiccar.RecentListFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Unlike most openers, the id arrives as a string and goes under key_ids as given. The page
     * title comes from a string resource, not a literal. autoPlay true is sent as "true".
     */
    public static boolean openNowPlaying(Uri uri, String id, boolean autoPlay, String path) {
        Map<String, String> map = new HashMap<>(5);
        map.put("key_ids", id);
        map.put("key_autoplay", autoPlay + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", path);
        map.put("keyPageName", KwApp.getInstance().getString(R.string.lyric_page_name));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                NowPlayingFragment.class,
                "content://cn.zenrevik.kwmusiccar.nowPlayingFrg",
                new JSONObject(map).toString())
        );
    }

    /**
     * Sends only the id, the uri and a fixed page name; no source path is recorded.
     */
    public static boolean openDownloadManage(Uri uri, long id) {
        Map<String, String> map = new HashMap<>(3);
        map.put(JsonKeys.KEY_ID, id + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "下载管理");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                CTDownloadManageFragment.class,
                "content://cn.zenrevik.kwmusiccar.DownloadManageFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * The tag is both an argument and part of the page name: tag "x" gives the fixed prefix
     * followed by "_x".
     */
    public static boolean openRecommend(Uri uri, String tag) {
        Map<String, String> map = new HashMap<>(3);
        map.put("key_tag", tag);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "推荐歌单_" + tag);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                RecommendFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment",
                new JSONObject(map).toString())
        );
    }

    // SongSheetFragment : 分类歌单列表页
    public static boolean openSongSheet(Uri uri, long id, String tagTitle) {
        // The tag title serves as the key_title argument and as the suffix of the page name, next
        // to the numeric id under key_id.
        Map<String, String> map = new HashMap<>(4);
        map.put("key_id", id + "");
        map.put("key_title", tagTitle);
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "分类歌单列表页_" + tagTitle);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                SongSheetFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment",
                new JSONObject(map).toString())
        );
    }

    // ClassifiedSongListFragment：分类歌单列表页——标签歌单列表页
    public static boolean openClassifiedSongList(Uri uri, String tag) {
        // Same key_tag layout as openRecommend, but it targets the tag list page and uses its own
        // page name prefix.
        Map<String, String> map = new HashMap<>(3);
        map.put("key_tag", tag);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "分类歌单标签页_" + tag);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                ClassifiedSongListFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment",
                new JSONObject(map).toString())
        );
    }

    // 我的歌单
    public static boolean openMyPlaylist(Uri uri) {
        // Sends only the uri and the page name. Like the collection page, it sits behind the login
        // gate.
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "我的歌单");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                MyMusicListFragment.class,
                "content://cn.zenrevik.kwmusiccar.myMusicListFragment",
                new JSONObject(map).toString())
                .setNeedLogin(true)
        );
    }

    // 听书专辑
    public static boolean openTingShuAlbum(Uri uri, long categoryId, boolean autoPlay, int playPos) {
        // The category id goes under album_id and also names the page, so id 42 gives a name
        // ending in "_42". playPos is turned into text unchanged, so 3 arrives as "3".
        Map<String, String> map = new HashMap<>(5);
        map.put("album_id", categoryId + "");
        map.put("key_autoS_play", autoPlay + "");
        map.put("key_play_pos", playPos + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "长音频专辑_" + categoryId);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                TingShuAlbumDetailFragment.class,
                "content://cn.zenrevik.kwmusiccar.TsAlbumDetailFrg",
                new JSONObject(map).toString())
        );
    }

    // 听书分类
    public static boolean openTingShuClassify(Uri uri, long classifyId, String subId) {
        // String.valueOf gives the same text for the long id as the + "" used elsewhere. The sub
        // id is sent as given and joined into the page name after the classify id.
        Map<String, String> map = new HashMap<>(4);
        map.put("key_classify_id", String.valueOf(classifyId));
        map.put("key_sub_classify_id", subId);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "听书分类_" + classifyId + "_" + subId);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                TingShuClassifyFragment.class,
                "content://cn.zenrevik.kwmusiccar.TingShuClassifyFragment",
                new JSONObject(map).toString())
        );
    }

    // 榜单详情
    public static boolean openBillboardDetail(Uri uri, long billboardId, boolean autoPlay, int playPos) {
        // Uses the key_autoS_play and key_play_pos keys shared with the other detail openers; only
        // the id key, billboardId, differs.
        Map<String, String> map = new HashMap<>(5);
        map.put("billboardId", billboardId + "");
        map.put("key_autoS_play", autoPlay + "");
        map.put("key_play_pos", playPos + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "榜单_" + billboardId);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                BillBoardDetailFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment",
                new JSONObject(map).toString())
        );
    }

    // 精选歌单
    private static boolean openVipSongList(Uri uri) {
        // Reached only through openHomeByType code 3. The page title comes from a string resource.
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getString(R.string.home_songlist_title));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                VipSongListFragment.class,
                "content://cn.zenrevik.kwmusiccar.vipSongListFragment",
                new JSONObject(map).toString())
        );
    }

    // SongListDetailFragment
    public static boolean openSongListDetail(Uri uri, long categoryId, boolean autoPlay, int playPos) {
        // The id is sent under key_songlist_id and also used in the page name, with the shared
        // autoplay and position keys.
        Map<String, String> map = new HashMap<>(5);
        map.put("key_songlist_id", categoryId + "");
        map.put("key_autoS_play", autoPlay + "");
        map.put("key_play_pos", playPos + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "歌单_" + categoryId);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                SongListDetailFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment",
                new JSONObject(map).toString())
        );
    }

    // 搜索框跳转
    public static boolean openSearchDefault() {
        // Opens an empty search: no keyword, from -1, no autoplay, no insert and the root source
        // path.
        return openSearch(null, "", -1, false, false, SourceType.getRootPath());
    }

    // 通过关键字搜索
    public static boolean openSearchByKeyword(String keyword, boolean autoPlay) {
        // Searches the keyword at once. autoPlay is passed on, while insert stays false.
        return openSearch(null, keyword, -1, autoPlay, false, SourceType.getRootPath());
    }

    /**
     * The from value goes under the shared id key. The insert flag travels beside autoPlay as
     * key_autoS_play_insert.
     */
    public static boolean openSearch(Uri uri, String keyword, int from, boolean autoPlay, boolean insert, String path) {
        Map<String, String> map = new HashMap<>(7);
        map.put("key", keyword);
        map.put(JsonKeys.KEY_ID, from + "");
        map.put("key_autoS_play", autoPlay + "");
        map.put("key_autoS_play_insert", insert + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keySchemePath", path);
        String pageName = KwApp.getInstance().getString(R.string.search_page_name);
        // The keyword is added to the page name only when it is non-empty: the default search gets
        // the bare title, while keyword "a" gives the title plus "_a". TextUtils.isEmpty also
        // treats null as empty.
        if (!TextUtils.isEmpty(keyword)) {
            pageName += "_" + keyword;
        }
        map.put("keyPageName", pageName);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                SearchFragment.class,
                "content://cn.zenrevik.kwmusiccar.searchFragment",
                new JSONObject(map).toString())
        );
    }

    // 排行榜
    public static boolean openBillboard(Uri uri) {
        // Sends only the uri and a page name read from a string resource.
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getString(R.string.text_bill_board));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                BillBoardFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment",
                new JSONObject(map).toString())
        );
    }

    public static boolean openAlbumMusic(Uri uri, long categoryId, boolean autoPlay, int playPos) {
        Map<String, String> map = new HashMap<>(5);
        // The album page gets its autoplay flag under key_album_autoplay, not the key_autoS_play
        // used by the other detail openers, so the two keys cannot be swapped.
        map.put("key_album_id", categoryId + "");
        map.put("key_album_autoplay", autoPlay + "");
        map.put("key_play_pos", playPos + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "专辑_" + categoryId);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                AlbumMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment",
                new JSONObject(map).toString())
        );
    }

    public static boolean openArtistMusic(Uri uri, long artistId, boolean autoPlay, int playPos) {
        Map<String, String> map = new HashMap<>(5);
        // The artist id goes under the bare key artistId and names the page as the fixed prefix
        // plus "_" plus the id.
        map.put("artistId", artistId + "");
        map.put("key_autoS_play", autoPlay + "");
        map.put("key_play_pos", playPos + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "歌手_" + artistId);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                ArtistMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * The title is read through getResources().getString, which gives the same text as
     * Context.getString. The caller's path is recorded as keySchemePath.
     */
    public static boolean openRelax(Uri uri, String path) {
        Map<String, String> map = new HashMap<>(3);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getResources().getString(R.string.title_relax));
        map.put("keySchemePath", path);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                RelaxFragment.class,
                "content://cn.zenrevik.kwmusiccar.relaxFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Records the caller's path as keySchemePath next to a fixed page name.
     */
    public static boolean openSoundEffect(Uri uri, String path) {
        Map<String, String> map = new HashMap<>(3);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "音效");
        map.put("keySchemePath", path);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                SoundEffectFragment.class,
                "content://cn.zenrevik.kwmusiccar.soundEffectFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Sends only the uri and a page name read from a string resource.
     */
    public static boolean openClearCache(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getResources().getString(R.string.clear_cache_page_name));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                ClearCacheFragment.class,
                "content://cn.zenrevik.kwmusiccar.clearCacheFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Daily recommend sends autoplay under key_auto_play, a spelling no other opener uses here,
     * next to the song list id under the shared id key.
     */
    public static boolean openDailyRecommend(Uri uri, long songListId, boolean autoPlay) {
        Map<String, String> map = new HashMap<>(4);
        map.put(JsonKeys.KEY_ID, songListId + "");
        map.put("key_auto_play", autoPlay + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "每日推荐");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                DailyRecommendFragment.class,
                "content://cn.zenrevik.kwmusiccar.DailyRecommendFragment",
                new JSONObject(map).toString())
        );
    }

    // 歌星
    public static boolean openArtist(Uri uri) {
        // Sends only the uri and a title read from a string resource.
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getString(R.string.text_artist));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                ArtistFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment",
                new JSONObject(map).toString()));
    }

    /**
     * The id goes under the shared id key; no path or autoplay flag is sent.
     */
    public static boolean openLocalMusic(Uri uri, long id) {
        Map<String, String> map = new HashMap<>(3);
        map.put(JsonKeys.KEY_ID, id + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "本地音乐");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                LocalHomeFragment.class,
                "content://cn.zenrevik.kwmusiccar.LocalHomeFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Sends only the uri and a fixed page name.
     */
    public static boolean openSkinPicker(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "皮肤");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                SkinPickerFragment.class,
                "content://cn.zenrevik.kwmusiccar.skinPickerFragment",
                new JSONObject(map).toString())
        );
    }

    // MvFragment
    public static boolean openMv(Uri uri, long id) {
        // The video id is sent under key_video_id and added to the page name, so id 7 gives
        // "MV_7".
        Map<String, String> map = new HashMap<>(3);
        map.put("key_video_id", id + "");
        map.put("keySchemeUrl", uri != null ? uri.toString() : "");
        map.put("keyPageName", "MV_" + id);
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                MvFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.mv.MvFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Sends only the uri and a fixed page name.
     */
    public static boolean openRadioMusic(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "听吧精选音乐");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                RadioMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Maps home section codes: 0 to openVinyl, 1 to openFiveOneAlbum, 2 to openHiResZone, 3 to
     * openVipSongList. Any other code opens nothing and returns false.
     */
    public static boolean openHomeByType(Uri uri, int type) {
        switch (type) {
            case 0:
                return openVinyl(uri);
            case 1:
                return openFiveOneAlbum(uri);
            case 2:
                return openHiResZone(uri);
            case 3:
                return openVipSongList(uri);
            default:
                return false;
        }
    }

    /**
     * 0 opens the HiRes album list, 1 the HiRes playlist list and 2 HiRes songs. Other values fall
     * out of the switch and return false.
     */
    public static boolean openHiResByType(Uri uri, int type) {
        switch (type) {
            case 0:
                return openHiResAlbumPage(uri);
            case 1:
                return openHiResPlaylist(uri);
            case 2:
                return openHiResMusic(uri);
        }
        return false;
    }

    /**
     * Reuses the CheckUpdateFragment class under its own page name.
     */
    public static boolean openAboutUs(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "关于我们");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                CheckUpdateFragment.class,
                "content://cn.zenrevik.kwmusiccar.checkUpdateFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Reached only through openHomeByType code 1. The title comes from a string resource.
     */
    private static boolean openFiveOneAlbum(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getString(R.string.home_surround_title));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                FiveOneAlbumFragment.class,
                "content://cn.zenrevik.kwmusiccar.fiveOneAlbumFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Reached only through openHomeByType code 2.
     */
    private static boolean openHiResZone(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getString(R.string.home_hires_title));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                HiResZoneFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResFragment",
                new JSONObject(map).toString()));
    }

    private static boolean openHiResPlaylist(Uri uri) {
        Map<String, String> map = new HashMap<>(3);
        // Uses the same fragment and content URI as openHiResAlbumPage. Only the KEY_TYPE value,
        // "8" here and "13" there, tells the page which list to load.
        map.put(HiResAlbumFragment.KEY_TYPE, "8");
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "HiRes歌单");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                HiResAlbumFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Reached only through openHiResByType code 2.
     */
    private static boolean openHiResMusic(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "HiRes歌曲");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                HiResMusicFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResMusicFragment",
                new JSONObject(map).toString())
        );
    }

    /**
     * Reached through openHiResByType code 0, with KEY_TYPE "13".
     */
    private static boolean openHiResAlbumPage(Uri uri) {
        Map<String, String> map = new HashMap<>(3);
        map.put(HiResAlbumFragment.KEY_TYPE, "13");
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", "HiRes专辑");
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                HiResAlbumFragment.class,
                "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Public, and also the target of openHomeByType code 0.
     */
    public static boolean openVinyl(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getString(R.string.home_vinyl_music_title));
        return DeepLinkJumpUtils.jumpToFragment(new DeepLinkJumpUtils.JumpRequest(
                VinylFragment.class,
                "content://cn.zenrevik.kwmusiccar.vinylFragment",
                new JSONObject(map).toString()));
    }

    /**
     * Opens the record store web page on the current main activity and returns true in every case.
     * When there is no active activity, openRecordStore returns without launching anything.
     */
    public static boolean openRecordStoreFromHome(Uri uri) {
        Map<String, String> map = new HashMap<>(2);
        map.put("keySchemeUrl", uri == null ? "" : uri.toString());
        map.put("keyPageName", KwApp.getInstance().getResources().getString(R.string.num_album));
        openRecordStore(MainActivity.getActiveInstance());
        return true;
    }

    /**
     * Subscribes, on the first call only, a handler that flushes the cache on each CALLBACK_EVENT.
     * Every pay or VIP jump calls this before opening its page.
     */
    public static void registerEventHandler() {
        // Later calls return here, so repeated pay jumps never stack a second handler.
        if (eventHandlerRegistered) {
            return;
        }
        // The flag is private and never reset, so one handler stays subscribed for the life of the
        // process.
        eventHandlerRegistered = true;
        EventBus.getInstance().register(EventType.CALLBACK_EVENT, new EventBus.EventCallback<CallbackEvent>() {
            @Override
            public void call() {
                // Cached answers from before a payment would show the old pay state.
                app.cachepolicy.CacheManager.getInstance().clear();
            }
        });
    }

    private static boolean eventHandlerRegistered;

    /**
     * Starts the feedback activity from the current main activity. With none active, nothing
     * happens.
     */
    public static void openFeedback() {
        Activity activeInstance = MainActivity.getActiveInstance();
        if (activeInstance != null){
            activeInstance.startActivity(new Intent(activeInstance, FeedbackActivity.class));
        }
    }

    /**
     * Start of the current wait for the main screen, in elapsedRealtime milliseconds, where 0
     * means the wait has not begun. showPayVipDialog sets it to 0 and the first retry run sets it.
     */
    private static long lastTryTime;

    /**
     * Checks the album of the current track in two asynchronous steps: first rid to AlbumInfo,
     * then AlbumInfo to AlbumDetail. handleAlbumPayInfo runs only when both steps return data; an
     * empty result at either step ends the chain with no message.
     */
    public static void checkAlbumPayForPlaying(boolean fromDialog) {
        if (MainActivity.getActiveInstance() == null) {
            return;
        }
        // Marks the flow as album pay before the lookups start. The buy-page branch later
        // overwrites it with fromDialog.
        fromAlbumPay = true;
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        // With no current track, no lookup is made.
        if (music != null) {
            OpenApi.fetchAlbumIdByRid(music.rid, new ResultCallback<AlbumInfo>() {
                @Override
                public void onResult(ApiResult<AlbumInfo> result) {
                    if (result.getData() != null) {
                        OpenApi.fetchAlbumPayInfo(result.getData(), new ResultCallback<AlbumDetail>() {
                            @Override
                            public void onResult(ApiResult<AlbumDetail> detailResult) {
                                if (detailResult.getData() != null) {
                                    // result is captured from the outer callback, so the AlbumInfo
                                    // from step one is paired with the detail from step two.
                                    handleAlbumPayInfo(result.getData(), detailResult.getData(), fromDialog);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same two-step lookup for a given track, but fromAlbumPay is left unchanged. The active
     * activity is checked here and again in handleAlbumPayInfo when the answer arrives.
     */
    public static void checkAlbumPayForMusic(Music music, boolean fromDialog) {
        if (MainActivity.getActiveInstance() == null) {
            return;
        }
        if (music != null) {
            OpenApi.fetchAlbumIdByRid(music.rid, new ResultCallback<AlbumInfo>() {
                @Override
                public void onResult(ApiResult<AlbumInfo> result) {
                    if (result.getData() != null) {
                        OpenApi.fetchAlbumPayInfo(result.getData(), new ResultCallback<AlbumDetail>() {
                            @Override
                            public void onResult(ApiResult<AlbumDetail> detailResult) {
                                if (detailResult.getData() != null) {
                                    handleAlbumPayInfo(result.getData(), detailResult.getData(), fromDialog);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A purchase the user starts: never from a dialog, and tagged digitalalbum_user for the URL
     * builder.
     */
    public static void buyAlbumByUser(Activity activity, AlbumInfo albumInfo) {
        openAlbumBuyPage(activity, albumInfo, false, "digitalalbum_user");
    }

    private static void handleAlbumPayInfo(AlbumInfo albumInfo, AlbumDetail albumDetail, boolean fromDialog) {
        // The activity is read again because the callbacks may arrive after the screen that
        // started the check has gone.
        MainActivity activeInstance = MainActivity.getActiveInstance();
        if (activeInstance == null) {
            AppLog.logError("JumpUtils", "parseAlbumPayInfo activity is null");
            return;
        }
        // 判断专辑是否需要付费
        if (albumDetail != null) {
            // Only VIP content for a non-VIP user goes to the VIP flow. All other albums,
            // including VIP content for a VIP user, open the album buy page. That branch passes
            // the caller's fromDialog.
            if (albumDetail.isVipContent() && !UserInfoHelper.isVip()) {
                // A playing track with a positive super-pay count means a trial is running. For
                // example, playing with count 30 goes to showPayVipDialog, while paused with count
                // 30 goes to the VIP page.
                boolean playing = ServiceHub.getPlayerEvents().isPlaying();
                int superTime = PaySwitchUtil.getInstance().getSuperPayCount();
                // 播放过超级会员试听，不跳转到购买界面，只显示超级会员弹窗
                if (playing && superTime > 0) {
                    showPayVipDialog(fromDialog);
                } else {
                    jumpToWebForVip(activeInstance, "svipcontent_digitalalbum_play", fromDialog);
                }
            } else {
                openAlbumBuyPage(activeInstance, albumInfo,fromDialog, "digitalalbum_play");
            }
        }
    }

    /**
     * Starts true. checkAlbumPayForPlaying sets it true and openAlbumBuyPage sets it to
     * fromDialog.
     */
    public static boolean fromAlbumPay = true;

    /**
     * Audiobook version of the VIP branch in handleAlbumPayInfo: same trial test, with its own
     * policy id for the VIP page. A null activity is caught later by jumpToWebForSVip.
     */
    public static void openAudioBookPay(Activity activity, boolean fromDialog) {
        boolean playing = ServiceHub.getPlayerEvents().isPlaying();
        int superTime = PaySwitchUtil.getInstance().getSuperPayCount();
        // 播放过超级会员试听，不跳转到购买界面，只显示超级会员弹窗
        if (playing && superTime > 0) {
            showPayVipDialog(fromDialog);
        } else {
            jumpToWebForVip(activity, "svipcontent_vipaudiobook_play", fromDialog);
        }
    }

    /**
     * openUrlInActivity and openRecordStore clear it. openAlbumBuyPage and the car and super VIP
     * jumps set it to the caller's flag, so it holds only the most recent flow's value.
     */
    public static boolean payFromDialog;

    private static void showPayVipDialog(boolean fromDialog) {
        // 显示超级会员的弹窗
        lastTryTime = 0;
        // lastTryTime was just set to 0, so a new wait never inherits the start time of an earlier
        // one.
        int superTime = PaySwitchUtil.getInstance().getSuperPayCount();
        int tryEndPauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();
        // Caps the shown time at 180: a count of 240 gives 180, while 90 stays 90.
        int showSuperTime = Math.min(superTime, 180);//最长时间
        AppLog.logInfo("JumpUtils", StringUtils.format(" showPayVipDialog showSuperTime:%s tryEndPauseTime:%s", showSuperTime, tryEndPauseTime));
        // A VIP user gets nothing, and so does a capped time of 0 or less.
        if (!UserInfoHelper.isVip()) {
            if (showSuperTime > 0) {
                // The activity is read here for the immediate jump. Each retry reads the active
                // activity again once the main screen shows.
                MainActivity mainActivity = MainActivity.getActiveInstance();
                // When the main screen is in front, the page opens now. Otherwise a task is posted
                // that retries until the screen shows or the wait runs out.
                if (KwApp.isMainActivityShowing()) {
                    if (mainActivity != null) {
                        jumpToWebForSVip(
                                mainActivity, showSuperTime, "svipcontent_digitalalbum_play", fromDialog);
                    }
                } else {
                    // 等待主界面回到前台，超过 tryEndPauseTime 秒后放弃
                    EventBus.getInstance().post(new EventBus.TaskCallback() {
                        @Override
                        public void call() {
                            // The first run starts the clock, so the wait is measured from the
                            // first retry, not from the call.
                            if (lastTryTime == 0){
                                lastTryTime = SystemClock.elapsedRealtime();
                            }
                            // dt is the milliseconds since the first retry run.
                            long dt = Math.abs(SystemClock.elapsedRealtime() - lastTryTime);
                            AppLog.logInfo("JumpUtils", " toVipStore dt:" + dt);
                            // tryEndPauseTime is in seconds: 5 gives dt < 5000, and once dt
                            // reaches 5000 the task stops re-posting and no page opens. A value of
                            // 0 or less stops on the first run.
                            if (dt < tryEndPauseTime * 1000L) {
                                if (KwApp.isMainActivityShowing()) {
                                    MainActivity current = MainActivity.getActiveInstance();
                                    if (current != null) {
                                        jumpToWebForSVip(current, showSuperTime,
                                                "svipcontent_digitalalbum_play", fromDialog);
                                    }
                                } else {
                                    // Re-posts this same task with lastTryTime kept, so dt keeps
                                    // growing across runs.
                                    EventBus.getInstance().postDelayed(300, this);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps the free mode state to a status code: OPEN gives 2, CLOSE gives 1 and any other state
     * gives 0. The URL is also told whether the state is OPEN.
     */
    public static void openFreeModeScanCode(Context context) {
        int type = 0;
        if (AdPopupManager.freeModeType == FreeModeType.OPEN) {
            type = 2;
        } else if (AdPopupManager.freeModeType == FreeModeType.CLOSE) {
            type = 1;
        }

        final String url = AdUrlManager.buildFreeModeStatusUrl(type, AdPopupManager.freeModeType == FreeModeType.OPEN);
        // Only a positive remaining count launches the scan page; 0 or less shows a forced toast
        // instead.
        if (AdPopupManager.freeModeRemain > 0) {
            IntentLauncher.launch(context, intent -> {
                putFreeModeExtras(url, intent);
            });
        } else {
            ToastUtils.postToastForced(context.getString(R.string.tips_free_mode_scan_code_times));
        }
    }

    /**
     * Clears payFromDialog before opening a plain web page, so the value from an earlier pay flow
     * does not carry over.
     */
    public static void openUrlInActivity(Activity activity, String url, int share) {
        payFromDialog = false;
        IntentLauncher.launchWeb(activity, url, share);
    }

    /**
     * Opens the URL in the web page through the current main activity. Without one, nothing opens.
     */
    public static void openWebPage(String url) {
        Activity activeInstance = MainActivity.getActiveInstance();
        if (activeInstance != null){
            IntentLauncher.launchActivity(activeInstance, intent -> {
                putUrlExtras(url, intent);
            });
        }
    }

    /**
     * Starts the audio service only for a non-null context.
     */
    public static void initAudioService(Context context) {
        if (context != null){
            ServiceLocator.ConfigHolder.startAudioService(context);
        }
    }

    /**
     * Gives up at once without an activity. When album pay is switched off, it shows only a toast
     * and returns.
     */
    public static void openAlbumBuyPage(Activity activity, AlbumInfo albumInfo, boolean fromDialog, String from) {
        if (activity == null) {
            return;
        }

        if (!PaySwitchUtil.getInstance().isSupportPayContentDigestAlbumSwitch()){
            ToastUtils.postToastForced(activity.getResources().getString(R.string.tips_need_buy_alum));
            return;
        }
        StringBuilder url = new StringBuilder();

        // The debug-server flag picks the test host over the production host. The album id is
        // added as the id query value.
        if (KwApp.getInstance().isDebugServer()){
            url.append("" + "https://h5app-test.music.example/apps/vipforcarplayv2/buyAlbum.html?id=" + albumInfo.getId());
        }else {
            url.append("" + "https://h5app.music.example/apps/vipforcarplayv2/buyAlbum.html?id=" + albumInfo.getId());
        }
        // from goes to PrivacyUrlBuilder with the URL: digitalalbum_play from the playback check
        // or digitalalbum_user from buyAlbumByUser.
        String realUrl = PrivacyUrlBuilder.instance.buildUrl(url.toString(), from);
        // Both flags take the caller's fromDialog, overwriting their earlier values.
        fromAlbumPay = fromDialog;
        payFromDialog = fromDialog;
        // The callback handler is registered before the page is launched, so a callback event
        // raised while the page is open flushes the cache. Only the first registration
        // subscribes a handler.
        registerEventHandler();
        IntentLauncher.launch(activity, intent -> {
            putPayAlbumExtras(realUrl, intent);
        });
    }

    /**
     * Buy page extras: URL, type 1 and pay_vip_type pay_album. The other put*Extras helpers use
     * the same key_url and type keys and differ only in pay_vip_type and show_time.
     */
    private static void putPayAlbumExtras(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "pay_album");
    }

    /**
     * Plain web page extras, with no pay type.
     */
    private static void putUrlExtras(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
    }

    /**
     * Same extras as putUrlExtras; openRecordStore uses this one.
     */
    private static void putUrlOnlyExtras(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
    }

    /**
     * Free mode extras, with pay_vip_type free_mode.
     */
    private static void putFreeModeExtras(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "free_mode");
    }

    /**
     * Looks up the track's album, then its audiobook charge info. A VIP book with super VIP
     * support opens openAudioBookPay as from a dialog, and any other charge info shows a toast.
     * Missing data at either step does nothing.
     */
    public static void checkBookChargeForMusic(Music music) {
        OpenApi.fetchAlbumIdByRid(music.rid, new ResultCallback<AlbumInfo>() {
            @Override
            public void onResult(ApiResult<AlbumInfo> result) {
                if (result.getData() != null) {
                    ChargeRequest chargeRequest = new ChargeRequest();
                    chargeRequest.setAlbumId(result.getData().getId());
                    ChangTingApi.getChargeInfo(chargeRequest, new ResponseCallback<BookChargeInfo>() {
                        @Override
                        public void onResult(ApiError result, BookChargeInfo data) {
                            // The activity is read when the answer arrives. With none active, the
                            // answer is dropped.
                            AppCompatActivity activeInstance = MainActivity.getActiveInstance();
                            if (activeInstance == null) {
                                return;
                            }
                            if (data != null) {
                                // 弹窗购买界面
                                if (data.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                                    openAudioBookPay(activeInstance, true);
                                } else {
                                    // 显示提示
                                    ToastUtils.postToastForced(activeInstance.getResources().getString(R.string.tips_need_buy_book));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the record store URL. On the debug server it uses HttpUtil's scheme plus the test
     * host path, otherwise the H5 base plus the same path, then adds fromPage=1.
     */
    public static void openRecordStore(Activity activity) {
        if (activity == null) {
            return;
        }
        StringBuilder url = new StringBuilder();
        if (KwApp.getInstance().isDebugServer()){
            url.append(HttpUtil.getScheme());
            url.append("" + "h5app-test.music.example/apps/vipforcarplayv2/recordStore.html");
        }else {
            url.append(KuwoUrls.getH5Base());
            url.append("" + "/apps/vipforcarplayv2/recordStore.html");
        }

        url.append("?fromPage=" + 1);
        // An empty from is passed to the URL builder, and payFromDialog is cleared before
        // launching.
        String realUrl = PrivacyUrlBuilder.instance.buildUrl(url.toString(), "");
        payFromDialog = false;
        IntentLauncher.launchActivity(activity, intent -> {
            putUrlOnlyExtras(realUrl, intent);
        });
    }

    /**
     * Opens the super VIP pay page without a countdown extra and without the enable check that
     * jumpToWebForSVip makes.
     */
    public static void jumpToSuperVip(Activity activity, String from) {
        if (activity == null){
            return;
        }
        String realUrl = PrivacyUrlBuilder.instance.buildUrl(KuwoUrls.getSvipPayPopupUrl(), from);
        registerEventHandler();
        IntentLauncher.launch(activity, intent -> {
            putSuperVipExtras(realUrl, intent);
        });
    }

    private static void putSuperVipExtras(String url, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "super_vip");
    }

    public static void jumpToHome(Context context) {
        AppLog.logInfo("JumpUtils", "jumpToHomeByIntent");
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is needed because context may not be an activity, and Android requires it
            // when starting an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Resolves the default home activity. When it has a package name, the intent is pinned
            // to that package so it goes only to that launcher.
            ResolveInfo res = KwApp.getInstance().getApplicationContext().getPackageManager().resolveActivity(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (res != null) {
                String defaultLauncher = res.activityInfo.packageName;
                if (!TextUtils.isEmpty(defaultLauncher)) {
                    intent.setPackage(defaultLauncher);
                }
                context.startActivity(intent);
            } else {
                // With no resolvable home activity, it only logs. Exceptions while starting are
                // logged and a toast is shown.
                AppLog.logDebug("JumpUtils", "jump to launcher failed: resolve intent null");
            }
        } catch (Exception e) {
            AppLog.logError("JumpUtils", "jump to launcher failed:" + e.getMessage());
            ToastUtil.showToast("跳转到系统桌面失败");
        }
    }

    /**
     * Opens the car VIP page only when the ConfigHolder switch is on. Otherwise it only logs a
     * warning, and payFromDialog keeps its earlier value.
     */
    public static void jumpToCarVip(Activity activity, int showTime, String policyId, boolean payFromDialog) {
        if (activity == null){
            return;
        }
        if (ServiceLocator.ConfigHolder.isEnabled()){
            String realUrl = PrivacyUrlBuilder.instance.buildUrl(KuwoUrls.getCarProtocolUrl(), policyId);
            // The class name qualifies the field because the parameter of the same name hides it.
            JumpUtils.payFromDialog = payFromDialog;
            registerEventHandler();
            IntentLauncher.launch(activity, intent -> {
                putCarVipExtras(realUrl, showTime, intent);
            });
        } else {
            AppLog.logWarn("JumpUtils", "[jumpToSVipAndCarVip] enable false");
        }
    }

    /**
     * Unlike jumpToCarVip, this skips the enable check and takes an optional URL: an empty or null
     * URL falls back to the car protocol URL.
     */
    public static void jumpToCarVipWeb(Activity activity, String url, String policyId, boolean payFromDialog) {
        if (activity == null){
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(url)){
            builder.append(KuwoUrls.getCarProtocolUrl());
        }else {
            builder.append(url);
        }

        String realUrl = PrivacyUrlBuilder.instance.buildUrl(builder.toString(), policyId);
        JumpUtils.payFromDialog = payFromDialog;
        registerEventHandler();
        IntentLauncher.launch(activity, intent -> {
            putCarVipUrlExtras(realUrl, intent);
        });
    }

    /**
     * show_time is added only when positive, so a showTime of 0 leaves it out.
     */
    private static void putCarVipExtras(String realUrl, int showTime, Intent intent) {
        intent.putExtra("key_url", realUrl);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "car_vip");
        if (showTime > 0){
            intent.putExtra("show_time", showTime);
        }
    }

    private static void putCarVipUrlExtras(String realUrl, Intent intent) {
        intent.putExtra("key_url", realUrl);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "car_vip");
    }

    /**
     * Opens the super VIP page when the ConfigHolder switch is on. showTime becomes the show_time
     * countdown when it is positive.
     */
    public static void jumpToWebForSVip(Activity activity, int showTime, String policyId, boolean payFromDialog) {
        if (activity == null){
            return;
        }
        if (ServiceLocator.ConfigHolder.isEnabled()){
            String realUrl = PrivacyUrlBuilder.instance.buildUrl(KuwoUrls.getSvipPayPopupUrl(), policyId);
            JumpUtils.payFromDialog = payFromDialog;
            registerEventHandler();
            IntentLauncher.launch(activity, intent -> {
                putSuperVipTimeExtras(realUrl, showTime, intent);
            });
        } else {
            AppLog.logWarn("JumpUtils", "[jumpToWebActivityForSVip] enable false");
        }
    }

    /**
     * Same layout as putCarVipExtras, but with pay_vip_type super_vip.
     */
    private static void putSuperVipTimeExtras(String url, int showTime, Intent intent) {
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "super_vip");
        if (showTime > 0){
            intent.putExtra("show_time", showTime);
        }
    }

    /**
     * The plain VIP path is the super VIP page with showTime 0: no show_time extra is sent, and
     * the same enable switch applies.
     */
    public static void jumpToWebForVip(Activity activity, String policyId, boolean payFromDialog) {
        jumpToWebForSVip(activity, 0, policyId, payFromDialog);
    }

    /** Set when the pay-page callback handler must be registered before audio focus is asked. */
    public static boolean needRegister;
}
