/*
 * Builds and sends the search conversion log record through a lazily created single instance,
 * which remembers the current keyword, search mode and optional tips data between calls.
 * sendSearchLog gives the search mode a fresh per-search number whenever the mode or keyword
 * differs from the stored ones, then logSearch writes the record. Each record also carries a
 * second, hourly number kept in the static lastSnum. It is built from the app user id, the
 * URL-encoded keyword and the current hour, so repeated searches for one keyword in the same clock
 * hour share it. Records are KEY:value fields joined by | and sent as the SEARCHSONG log type.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils;

import java.net.URLEncoder;

import search.SearchStateHolder;

/**
 * 搜索转换日志
 */
public class SearchConvertLog {
    /**
     * Updated only when a record is built, so sendSearchLog compares against the keyword of the
     * previous record.
     */
    private String key = ""; // 用户搜索的关键字
    private SearchMode searchMode;
    /**
     * When set, its origin, count and position are appended to every later record until reset or
     * setTips(null).
     */
    private HomeRecommendPresenter tips;

    private SearchConvertLog(){

    }

    /**
     * Created on first use; all static helpers go through this one instance.
     */
    public static SearchConvertLog getInstance() {
        if (instance == null) {
            instance = new SearchConvertLog();
        }

        return instance;
    }

    /**
     * Hourly search number from the last built record; reset sets it to null rather than back to
     * an empty string, so getSnum can return null.
     */
    public static String lastSnum = "";

    private static SearchConvertLog instance;
    /**
     * 3,600,000 ms. Current millis divided by this gives whole hours since the epoch; for example,
     * 7,200,000 through 10,799,999 all give 2.
     */
    private static long snumInterval = 3600 * 1000; // snum 的时间区间，1小时

    private boolean isEnabled() {
        return true;
    }

    public void reset() {
        lastSnum = null;
        key = "";
        searchMode = null;
        tips = null;
    }

    public enum HotwordType {
        playlist, // 歌单
        album, // 专辑
        link,
        singer, // 歌手
        assort,
        common,  // 普通搜索
        radio   // 电台
    }

    /**
     * searchMode must not be null, because every path past the null keyParam check either reads
     * its key or sets its snum. A missing searchFrom is recorded as active.
     */
    public static void sendSearchLog(String keyParam, SearchMode searchMode) {
        if (keyParam == null) {
            KwLog.logError("SearchConvertLog", "sendSearchLog key null" );
            return;
        }

        SearchMode convertLogMode = SearchConvertLog.getInstance().getSearchMode();
        String convertLogKey = SearchConvertLog.getInstance().getKey();
        // A null stored mode or keyword, or a change of mode key or keyword, counts as a new
        // search and gets a new number; an identical repeat keeps the old one.
        if (convertLogMode == null || !convertLogMode.getKey().equals(searchMode.getKey())
                || convertLogKey == null || !convertLogKey.equals(keyParam)) {

            // 模式或者key有变化，就需要重新生成新的snum
            searchMode.setSnum(buildSnum(keyParam));
            SearchConvertLog.getInstance().setSearchMode(searchMode);
        }

        SearchFrom searchFrom = SearchStateHolder.getInstance().getSearchFrom();
        if (searchFrom == null) {
            KwLog.logDebug("SearchConvertLog", "sendSearchLog searchFrom null");
            searchFrom = SearchFrom.active;
        }

        SearchConvertLog.getInstance().logSearch(keyParam, searchMode.toString(), searchFrom);
    }

    /**
     * Joins the user id, the raw keyword and the current millis, so two calls a millisecond apart
     * give different numbers.
     */
    public static String buildSnum(String keyParam) {
        return DeviceUtils.getAppUid() + keyParam + System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the per-search number stored on the mode, or an empty string before any mode is set.
     */
    public String getSearchNo() {
        if (searchMode == null) {
            return "";
        }
        return searchMode.getSnum();
    }

    public String getSnum() {
        return lastSnum;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Falls back to the ALL mode name when no mode is stored.
     */
    public String getSearchModeName() {
        if (searchMode == null) {
            return SearchMode.ALL.toString();
        }
        return searchMode.toString();
    }

    /**
     * Passes no extra from-part, so the hotword branch of buildSearchLog never appends one on this
     * path.
     */
    public void logSearch(String key, String searchModeName, SearchFrom searchFrom) {
        buildSearchLog(key, searchModeName, searchFrom, null);
    }

    private void buildSearchLog(String keyParam, String searchModeName,
                                SearchFrom searchFrom, String fromPart) {
        // All failures, including an unsupported encoding from URLEncoder, are printed and
        // swallowed, so a failed record is lost without the caller seeing an error.
        try {
            if (!isEnabled()) {
                return;
            }
            // 拼接snum
            key = keyParam;
            // Both branches below store the enum name; fromString stays empty only when searchFrom
            // is null.
            String fromString = "";
            if (searchFrom == SearchFrom.hotword) {
                fromString = searchFrom.name();
            } else if (searchFrom != null) {
                fromString = searchFrom.name();
            }

            // Integer division groups the time by hour; the keyword is URL-encoded here but
            // appended raw in the SKEY and KEY fields below.
            lastSnum = DeviceUtils.getAppUid() + URLEncoder.encode(keyParam, "UTF-8") + System.currentTimeMillis() / snumInterval;

            // 拼接log
            StringBuilder sb = new StringBuilder(1024);
            sb.append("SNUM:");
            sb.append(lastSnum);
            sb.append("|SKEY:");
            sb.append(keyParam);
            sb.append("|SEARCHMODE:");
            sb.append(searchModeName);
            sb.append("|KEY:");
            sb.append(keyParam);
            sb.append("|TIME:");
            sb.append(System.currentTimeMillis());
            sb.append("|SEARCHNO:");
            sb.append(getSearchNo());

            // searchfrom字段，用于区分热词
            if (searchFrom == SearchFrom.hotword) {
                // Only hotword searches get the hotword type field, which is always common here.
                sb.append("|SEARCHFROM:");
                sb.append(fromString);
                if (!TextUtils.isEmpty(fromPart)) {
                    sb.append(fromPart);
                }

                // 只有热词才会区分
                sb.append("|SEARCH_HOTWORD_TYPE:");
                // 目前热词只有普通的
                sb.append(HotwordType.common.name());
            } else if (searchFrom != null) {
                sb.append("|SEARCHFROM:");
                sb.append(fromString);
            }

            // The origin is skipped when empty, but count and position are always written once
            // tips is set.
            if (tips != null) {
                if (!TextUtils.isEmpty(tips.tipsOrigin)) {
                    sb.append("|TIPS_ORIGIN:");
                    sb.append(tips.tipsOrigin);
                }

                sb.append("|TIPS_COUNNT:");
                sb.append(tips.tipsCount);

                sb.append("|TIPS_POSITION:");
                sb.append(tips.tipsPosition);

            }

            sb.append("|UID:");
            sb.append(DeviceUtils.getAppUid());

            // SEARCHSONG is one of the types that getSendFrequency in LogDef gives level 5 by
            // default.
            HomeRecommendView.sendLog(LogDef.LogType.SEARCHSONG.name(), sb.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTips(HomeRecommendPresenter tips) {
        this.tips = tips;
    }

    /**
     * Alias of getSearchNo, the per-search number, not the hourly lastSnum.
     */
    public String getSearchNum() {
        return getSearchNo();
    }

    public String getKeyword() {
        return getKey();
    }
}
