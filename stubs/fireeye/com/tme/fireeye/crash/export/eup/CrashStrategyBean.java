// Stand-in for the crash SDK com.tme.fireeye (not served by any registry): the crash-report
// strategy that crash.CrashReportConfig fills in.
package com.tme.fireeye.crash.export.eup;

public class CrashStrategyBean {
    private int maxStoredNum = 10;
    private int maxUploadNumGprs = 1;
    private int maxUploadNumWifi = 3;
    private long checkAnrInterval;
    private long foregroundMsgThreshold;
    private boolean enableCatchAnrTrace;

    public int getMaxStoredNum() {
        return maxStoredNum;
    }

    public void setMaxStoredNum(int maxStoredNum) {
        this.maxStoredNum = maxStoredNum;
    }

    public int getMaxUploadNumGprs() {
        return maxUploadNumGprs;
    }

    public void setMaxUploadNumGprs(int maxUploadNumGprs) {
        this.maxUploadNumGprs = maxUploadNumGprs;
    }

    public int getMaxUploadNumWifi() {
        return maxUploadNumWifi;
    }

    public void setMaxUploadNumWifi(int maxUploadNumWifi) {
        this.maxUploadNumWifi = maxUploadNumWifi;
    }

    public void setCheckAnrInterval(long checkAnrInterval) {
        this.checkAnrInterval = checkAnrInterval;
    }

    public void setForegroundMsgThreshold(long foregroundMsgThreshold) {
        this.foregroundMsgThreshold = foregroundMsgThreshold;
    }

    public void setEnableCatchAnrTrace(boolean enableCatchAnrTrace) {
        this.enableCatchAnrTrace = enableCatchAnrTrace;
    }
}
