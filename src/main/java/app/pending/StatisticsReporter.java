/*
 * Builds one log entry per upgrade-popup event and queues it. The category is passed to LogEntry,
 * and the extra info is a string of |name:value pairs in which page_id is always UpgradePop.
 */
package app.pending;

import android.text.TextUtils;

import app.log.LogReporter;
import app.log.ServiceLogManager;

/**
 * 统计上报
 */

public class StatisticsReporter {

    public static void reportEvent(String category, String eventName) {
        reportEventWithResult(category, eventName, null);
    }

    /**
     * A null or empty eventName or result is left out. For example,
     * reportEventWithResult("DOWN_APK", null, "START") gives
     * |page_id:UpgradePop|DOWN_RESULT:START.
     */
    public static void reportEventWithResult(String category, String eventName, String result) {
        LogEntry entry = new LogEntry(category);
        StringBuilder extId = new StringBuilder();
        if (!TextUtils.isEmpty(eventName)) {
            appendField(extId, "EVENT_NAME", eventName);
        }
        appendField(extId, "page_id", "UpgradePop");
        if (!TextUtils.isEmpty(result)) {
            appendField(extId, "DOWN_RESULT", result);
        }

        entry.setExtraInfo(extId.toString());
        LogReporter.fillCommonFields(entry);
        ServiceLogManager.enqueue(entry);
    }


    private static void appendField(StringBuilder sb, String name, String value) {
        sb.append("|");
        sb.append(name);
        sb.append(":");
        sb.append(value);
    }

}
