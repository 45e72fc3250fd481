/*
 * Reports cloud list sync events. ACT is always CLOUD, and the kind of sync goes in CLOUD_TYPE.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Cloud list sync events.
 */
public class CloudLog extends LogBean {
    public enum LogType {
        Sync, Upload, Download
    }

    private LogType logType;

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    @Override
    public String getLogType() {
        return "CLOUD";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        // Written as the enum name, such as "CLOUD_TYPE:Upload"; omitted while no type is set.
        append(sb, "CLOUD_TYPE", logType);
        return sb.toString();
    }
}
