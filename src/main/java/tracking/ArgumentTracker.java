package tracking;

import android.os.Bundle;

import cn.zenrevik.base.log.KwLog;

/**
 * Logs each search result request with the page's arguments and the suggestion it came from.
 */
public class ArgumentTracker {
    public static void track(Bundle arguments) {
        KwLog.logInfo("SearchLog", "search " + (arguments == null ? "{}" : arguments.toString())
                + " suggestion " + SearchLogContext.getSuggestionLog());
    }
}
