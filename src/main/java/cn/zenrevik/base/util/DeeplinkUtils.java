/*
 * Dispatches "open" scheme URIs to screens by the numeric target in the "t" query parameter.
 * handleSchemeUri picks a route by target code. jumpWithId, jumpWithTag and jumpByType read the
 * "id", "tag", "subid", "ids" and "autoplay" query parameters, call the matching JumpUtils opener
 * and log whether it succeeded. Target 3017 without ids falls back to openPlayerWithoutId, which
 * may defer itself until the player reports ready.
 */
package cn.zenrevik.base.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import jump.JumpTargetHandler;
import app.manager.ServiceHub;
import navigation.FragmentNavigator;

public class DeeplinkUtils {

    public static void handleSchemeUri(Uri uri){
        String host = getHost(uri);

        KwLog.logInfo("DeeplinkUtils", " dealSchemeAction uri:" + uri);

        // Only the host "open" is handled. Other hosts, and a null uri (host ""), do nothing.
        if ("open".equalsIgnoreCase(host)) {

            // The target comes from the "t" parameter. If it is missing, parseInt receives null
            // and throws, as it does for non-numeric text, so the method returns silently.
            String targetParam = getTargetParam(uri, host);
            int target;
            try {
                target = Integer.parseInt(targetParam);
            } catch (NumberFormatException e) {
                return;
            }

            // Codes are grouped by the helper that reads their parameters. Any code not listed
            // falls through, with no action and no log.
            switch (target) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005: {
                    // 1001–1005 go straight to JumpTargetHandler and are always logged as a
                    // success, because its outcome is not returned.
                    JumpTargetHandler.handleTarget(target);
                    logJumpResult(uri, true);
                    break;
                }

                case 3001: {
                    jumpWithTag(uri, target);
                    break;
                }

                case 27: {
                    // Code 27 opens the "u" parameter as a web page. No result is logged for this
                    // route.
                    String url = uri.getQueryParameter("u");
                    JumpUtils.openWebPage(url);
                    break;
                }

                case 2001:
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                case 2006:
                {
                    // These codes need a numeric "id" parameter and are resolved in jumpWithId.
                    jumpWithId(uri, target);
                    break;
                }

                case 3002:
                case 3009:
                case 4001:
                case 4004:
                case 4006:
                case 4007:
                {
                    jumpWithId(uri, target);
                    break;
                }

                case 3003:
                case 3004:
                case 3017:
                {
                    // These codes open screens that need no id of their own. Each maps to a single
                    // JumpUtils call in jumpByType.
                    jumpByType(uri, target);
                    break;
                }

                case 3010:
                case 3011:
                case 3012:
                case 3013:
                case 3014:
                case 3015:
                case 4002:
                case 4003:
                case 4005:
                case 4008: {
                    jumpByType(uri, target);
                    break;
                }

                case 3005: {
                    jumpWithId(uri, target);
                    break;
                }

                case 3006:
                case 3007:
                {
                    jumpWithId(uri, target);
                    break;
                }

                case 3008: {
                    jumpWithTag(uri, target);
                    break;
                }

                case 3016: {
                    jumpWithTag(uri, target);
                    break;
                }
            }

        }
    }

    /**
     * Every routed helper ends here, so the debug log records the uri together with the opener's
     * boolean result.
     */
    private static void logJumpResult(Uri uri, boolean result) {
        KwLog.logDebug("DeeplinkUtils", "onSchemeJumpResult uri:" + uri + " result:" + result);
    }

    /**
     * Returns "" when the host is not "open" or the uri is null. It can still return null when "t"
     * is absent, and the caller's parseInt treats that as invalid.
     */
    public static String getTargetParam(Uri uri, String host) {
        String act = "";
        if (("open".equalsIgnoreCase(host)) && (uri != null)) {
            act = uri.getQueryParameter("t");
        }
        return act;
    }

    /**
     * A null uri becomes "". A uri without a host can still yield null from getHost, which
     * equalsIgnoreCase in the caller simply treats as unequal.
     */
    public static String getHost(Uri uri) {
        String host;
        if (uri == null) {
            host = "";
        } else {
            host = uri.getHost();
        }
        return host;
    }

    /**
     * Maps each code to one JumpUtils opener, passing the uri along. Unlisted codes keep result
     * false, which is still logged.
     */
    private static void jumpByType(Uri uri, int key) {
        boolean result = false;
        switch (key) {
            case 3003: {
                // Opens the recommend screen with a fixed label, whereas 3001 passes the uri's
                // tag.
                result = JumpUtils.openRecommend(uri, "\u699c\u5355");
                break;
            }
            case 3004: {
                result = JumpUtils.openBillboard(uri);
                break;
            }

            case 3010: {
                result = JumpUtils.openArtist(uri);
                break;
            }
            case 3011: {
                result = JumpUtils.openRadioMusic(uri);
                break;
            }
            case 3012: {
                result = JumpUtils.openVinyl(uri);
                break;
            }
            case 3013: {
                result = JumpUtils.openRelax(uri, "");
                break;
            }
            case 3014: {
                result = JumpUtils.openSoundEffect(uri, "");
                break;
            }
            case 3015: {
                result = JumpUtils.openSearch(uri, "", 0, false, false, "");
                break;
            }
            // With no "ids" the currently playing content is shown. Otherwise the ids string and
            // the autoplay flag are passed to the now-playing opener.
            case 3017: {
                String ids = getIdsParam(uri);
                if (ids == null || ids.isEmpty()) {
                    result = openPlayerWithoutId(true);
                } else {
                    boolean autoPlay = isAutoPlay(uri);
                    result = JumpUtils.openNowPlaying(uri, ids, autoPlay, "");
                }
                break;
            }
            case 4002: {
                result = JumpUtils.openMyPlaylist(uri);
                break;
            }
            case 4003: {
                result = JumpUtils.openSkinPicker(uri);
                break;
            }
            case 4005: {
                result = JumpUtils.openAboutUs(uri);
                break;
            }
            case 4008: {
                result = JumpUtils.openClearCache(uri);
                break;
            }
            default:
                break;
        }

        logJumpResult(uri, result);
    }

    private static void jumpWithId(Uri uri, int key) {
        // The -1 default marks a missing or unparsable id. With it, including a literal id=-1,
        // nothing opens and false is logged.
        long id = StringUtils.parseLongOrDefault(getIdParam(uri), -1L);

        boolean result = false;
        if (id != -1) {
            switch (key) {
                case 2001: {
                    result = JumpUtils.openSongListDetail(uri, id, isAutoPlay(uri), 0);
                    break;
                }

                case 2002: {
                    result = JumpUtils.openAlbumMusic(uri, id, isAutoPlay(uri), 0);
                    break;
                }
                case 2003: {
                    result = JumpUtils.openArtistMusic(uri, id, isAutoPlay(uri), 0);
                    break;
                }
                case 2004: {
                    result = JumpUtils.openBillboardDetail(uri, id, isAutoPlay(uri), 0);
                    break;
                }
                case 2005: {
                    result = JumpUtils.openTingShuAlbum(uri, id, isAutoPlay(uri), 0);
                    break;
                }
                case 2006: {
                    result = JumpUtils.openMv(uri, id);
                    break;
                }

                case 3002: {
                    result = JumpUtils.openDailyRecommend(uri, id, isAutoPlay(uri));
                    break;
                }
                case 3009: {
                    String tag = getTagParam(uri);
                    result = JumpUtils.openSongSheet(uri, id, tag);
                    break;
                }

                case 3005: {
                    String subid = getSubIdParam(uri);
                    result = JumpUtils.openTingShuClassify(uri, id, subid);
                    break;
                }

                case 3006: {
                    // The long id is narrowed to int for these two openers, so only values in int
                    // range carry over unchanged. For example, 4294967297 becomes 1.
                    result = JumpUtils.openHomeByType(uri, (int) id);
                    break;
                }
                case 3007: {
                    result = JumpUtils.openHiResByType(uri, (int) id);
                    break;
                }

                case 4001: {
                    result = JumpUtils.openMyCollection(uri, id, "");
                    break;
                }
                case 4004: {
                    result = JumpUtils.openDownloadManage(uri, id);
                    break;
                }
                case 4006: {
                    result = JumpUtils.openRecentList(uri, id, "");
                    break;
                }
                case 4007: {
                    result = JumpUtils.openLocalMusic(uri, id);
                    break;
                }

                default:
                    break;
            }
        }

        logJumpResult(uri, result);
    }

    /**
     * Always returns true. When the player is not ready and async is true, it registers a one-shot
     * listener. That listener reruns this method with async false, so it cannot defer again, and
     * then removes itself.
     */
    private static boolean openPlayerWithoutId(boolean async) {
        KwLog.logInfo("DeeplinkUtils", "[openPlayerPagerWithoutId] tryAfterReady:" + async + " isReady:" + ServiceHub.getPlayerEvents().isReady());

        if (!ServiceHub.getPlayerEvents().isReady() && async) {
            // 播放器未就绪时，等就绪后再重试一次
            PlayerStateManager.getInstance().addPlayerReadyListener(new PlayerStateManager.PlayerReadyListener() {
                @Override
                public void onReady() {
                    openPlayerWithoutId(false);
                    PlayerStateManager.getInstance().removePlayerReadyListener(this);
                }
            });
            return true;
        }

        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // With nothing loaded, the user gets a forced toast and no page opens.
        if (playerState.getContent() == null) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.none_music_playing_toast));
            return true;
        }

        int contentType = playerState.getContentType();
        Fragment fragment = FragmentNavigator.getTopFragment();
        // If the now-playing page for content type 1, 4 or 5 is already on top, nothing changes.
        // Any other content type, or a different top fragment, opens the page for that type.
        switch (contentType) {
            case 1: {
                if (fragment instanceof NowPlayingFragment) {
                    return true;
                }
                break;
            }
            case 4: {
                if (fragment instanceof TSNowPlayingFragment) {
                    return true;
                }
                break;
            }
            case 5: {
                if (fragment instanceof NowPlayingFmFragment) {
                    return true;
                }
                break;
            }
        }

        PlayController.openNowPlayingPage(contentType);
        return true;
    }

    /**
     * An empty or missing "tag" skips every opener, and false is logged.
     */
    private static void jumpWithTag(Uri uri, int key) {
        String tag = getTagParam(uri);
        boolean result = false;
        if (!TextUtils.isEmpty(tag)) {
            switch (key) {
                case 3001: {
                    result = JumpUtils.openRecommend(uri, tag);
                    break;
                }
                case 3008: {
                    result = JumpUtils.openClassifiedSongList(uri, tag);
                    break;
                }
                case 3016: {
                    // For 3016 the "id" parameter is read as the pre-request size for search. If
                    // it is missing or unparsable (-1), the search is not opened.
                    int preRequestSize = StringUtils.parseIntOrDefault(getIdParam(uri), -1);
                    if (preRequestSize != -1) {
                        result = JumpUtils.openSearch(uri, tag, preRequestSize, false, false, "");
                    }
                    break;
                }

            }
        }

        logJumpResult(uri, result);
    }

    private static String getIdParam(Uri uri) {
        return uri.getQueryParameter("id");
    }

    private static String getIdsParam(Uri uri) {
        return uri.getQueryParameter("ids");
    }

    /**
     * Only an "autoplay" value that parses to 1 enables autoplay.
     */
    private static boolean isAutoPlay(Uri uri) {
        return StringUtils.parseInt(uri.getQueryParameter("autoplay")) == 1;
    }

    private static String getSubIdParam(Uri uri) {
        return uri.getQueryParameter("subid");
    }

    private static String getTagParam(Uri uri) {
        return uri.getQueryParameter("tag");
    }
}
