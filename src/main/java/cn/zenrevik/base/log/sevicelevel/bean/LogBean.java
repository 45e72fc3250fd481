/*
 * Holds the device, app and account fields common to every reported log and writes them as one
 * line of KEY:value pairs. toLogString starts with ACT, taken from getLogType through getAct, then
 * adds each common field in a fixed order, then MSG. Subclasses call super.toLogString and append
 * their own pairs after it with append. getContent returns that line, so a LogBean is sent like
 * any other ServiceLevelLog.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A reported log: the common device, app and account fields that LogReporter.fillCommonFields
 * stamps, written as "KEY:value" pairs joined with "|". Subclasses append their own fields in
 * toLogString.
 */
public class LogBean extends ServiceLevelLog {
    /**
     * Every reference field starts null and stays out of the line until set; versionCode and
     * timestamp are primitives and are always written, as 0 when unset.
     */
    private String userId;
    private long timestamp;
    private String productName;
    private int versionCode;
    private String appName;
    private String packageName;
    private String networkType;
    private String appId;
    private String channel;
    private String cpuHardware;
    private String deviceKey;
    private String deviceInfo;
    private String osVersion;
    private String deviceId;
    private String uniqueId;
    private String screenSize;
    private String appVersion;
    private String memory;
    private String appUid;
    private String androidId;
    private String accountToken;
    private String sessionId;
    private String extraA;
    private String extraB;
    private String extraC;
    private String extraD;
    private String extraE;

    /**
     * Subclasses override this to name their log; the base gives an empty ACT.
     */
    public String getLogType() {
        return "";
    }

    /**
     * ACT comes from here, so overriding getAct changes ACT without changing getLogType.
     */
    public String getAct() {
        return getLogType();
    }

    /**
     * Empty by default, which leaves MSG out.
     */
    public String getMessage() {
        return "";
    }

    /**
     * Skips null values entirely, so a missing field leaves no empty "KEY:" pair. Any other value
     * is written with its toString; primitives arrive boxed and are never skipped.
     */
    protected static void append(StringBuilder sb, String key, Object value) {
        if (value != null) {
            sb.append('|').append(key).append(':').append(value);
        }
    }

    public String toLogString() {
        StringBuilder sb = new StringBuilder();
        // ACT has no leading separator and is always written, even when empty, so every line
        // starts with "ACT:".
        sb.append("ACT:").append(getAct());
        append(sb, "PROD", productName);
        append(sb, "VER", appVersion);
        append(sb, "VER_CODE", versionCode);
        append(sb, "APP_NAME", appName);
        append(sb, "PKG", packageName);
        append(sb, "SRC", channel);
        append(sb, "APP_ID", appId);
        append(sb, "U", userId);
        // A timestamp of 0 still gives "|TS:0", since a long is never null.
        append(sb, "TS", timestamp);
        append(sb, "NET", networkType);
        append(sb, "CPU", cpuHardware);
        append(sb, "DEV_KEY", deviceKey);
        append(sb, "DEV", deviceInfo);
        append(sb, "OS", osVersion);
        append(sb, "DEV_ID", deviceId);
        append(sb, "UNIQUE_ID", uniqueId);
        append(sb, "SCREEN", screenSize);
        append(sb, "MEM", memory);
        append(sb, "APP_UID", appUid);
        append(sb, "ANDROID_ID", androidId);
        append(sb, "TOKEN", accountToken);
        append(sb, "SESSION", sessionId);
        append(sb, "EXT_A", extraA);
        append(sb, "EXT_B", extraB);
        append(sb, "EXT_C", extraC);
        append(sb, "EXT_D", extraD);
        append(sb, "EXT_E", extraE);
        String message = getMessage();
        // Both a null and an empty message leave MSG out; it is the last base pair, written before
        // any subclass field.
        if (message != null && message.length() > 0) {
            append(sb, "MSG", message);
        }
        return sb.toString();
    }

    @Override
    public String getContent() {
        return toLogString();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNetworkType(Object networkType) {
        // String.valueOf turns a null argument into the text "null", so once this is called the
        // NET pair is always written; setAppId behaves the same way.
        this.networkType = String.valueOf(networkType);
    }

    public void setAppId(Object appId) {
        this.appId = String.valueOf(appId);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAccountToken(Object accountToken) {
        // Unlike setNetworkType, a null here stays null, so TOKEN is left out; setSessionId does
        // the same.
        this.accountToken = accountToken == null ? null : String.valueOf(accountToken);
    }

    public void setSessionId(Object sessionId) {
        this.sessionId = sessionId == null ? null : String.valueOf(sessionId);
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }

    public void setExtraC(String extraC) {
        this.extraC = extraC;
    }

    public void setExtraD(String extraD) {
        this.extraD = extraD;
    }

    public void setExtraE(String extraE) {
        this.extraE = extraE;
    }
}
