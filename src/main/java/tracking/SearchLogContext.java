package tracking;

import cn.zenrevik.base.log.SuggestionLogInfo;

/**
 * The suggestion a search came from (null for other searches), kept for the search log.
 */
public class SearchLogContext {
    private static SuggestionLogInfo suggestionLog;

    public static void setSuggestionLog(SuggestionLogInfo log) {
        suggestionLog = log;
    }

    public static SuggestionLogInfo getSuggestionLog() {
        return suggestionLog;
    }
}
