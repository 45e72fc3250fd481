// Stand-in for the crash SDK com.tme.fireeye (not served by any registry): the crash callbacks
// that crash.CrashReportConfig implements and crashsdk.BaseCrashReportConfig calls.
package com.tme.fireeye.crash.export.eup;

public interface CrashHandleListener {
    void onCrashHandleStart(boolean isNative);

    boolean onCrashSaving(boolean isNative, String crashType, String crashAddress, String crashStack,
                          int signal, long crashTime, String userId, String deviceId, String crashUuid,
                          String processName);

    boolean onCrashHandleEnd(boolean isNative);

    byte[] getCrashExtraData(boolean isNative, String crashType, String crashAddress, String crashStack,
                             int signal, long crashTime);

    String getCrashExtraMessage(boolean isNative, String crashType, String crashAddress, String crashStack,
                                int signal, long crashTime);
}
