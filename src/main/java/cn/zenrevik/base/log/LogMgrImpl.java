/*
 * Builds server log records and hands them to LogSender. logHttpResult turns an HTTP result into a
 * pipe-separated extra string and an error subcode, then calls logRealMsg. logRealMsg picks the
 * log type, applies a daily cap on error logs kept in preferences, and has buildLogMessage wrap
 * everything with device, app and user fields. sendClientLog uploads the client log file, limited
 * by LogDef's daily check. start must run first; until the sender exists, both send paths return
 * false.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import charge.ChargeResultWithMusics;
import prefs.PreferenceHelper;
import device.DeviceInfo;
import event.EventBus;
import event.EventType;
import stats.ActCodeManager;
import config.PreferenceStore;

public final class LogMgrImpl {
    private LogWriter clientLogWriter = null;
    private LogSender logSender = null;

    public void start() {
        // The sender is created once but prepared on every start, and the client log writer is
        // replaced each time.
        if (this.logSender == null) {
            this.logSender = new LogSender();
        }
        this.logSender.prepare();
        this.clientLogWriter = new LogWriter();
        // Registration is posted as an EventBus task that reads the field when it runs, so it
        // registers whichever writer is current at that time.
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                EventBus.getInstance().register(EventType.CLIENT_LOG, LogMgrImpl.this.clientLogWriter);
            }
        });
    }

    public boolean logHttpResult(String logAction, HttpResult hr, Music music) {
        // Needs a non-empty action and a result, otherwise false is returned. A null music fills
        // name, artist and album with empty strings and the id with -1.
        if (!TextUtils.isEmpty(logAction) && hr != null) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("TIP:").append(hr.requestUrl);
            buffer.append("|SIP:").append(hr.serverIp);
            buffer.append("|PROXY:").append(hr.proxyHost);
            buffer.append("|SERVER:").append(hr.serverIp);
            buffer.append("|SIZE:");
            buffer.append("|DURATION:").append(hr.totalTime).append(",").append(hr.waitTime);
            buffer.append("|H:");
            buffer.append("|CANCEL:");
            buffer.append("|REH:");
            buffer.append("|RESUBERR:").append(hr.errorDescribe);
            buffer.append("|REDURATION:");
            buffer.append("|NA:").append(music == null ? "" : music.name);
            buffer.append("|AR:").append(music == null ? "" : music.artist);
            buffer.append("|AL:").append(music == null ? "" : music.album);
            buffer.append("|RID:").append(music == null ? -1L : music.rid);
            buffer.append("|EXTRA:");
            buffer.append("|DES:").append(hr.errorDescribe);
            int subErr = 0;
            LogHelper.info("LogMgrImpl", "[logRealMsg] servicelevel hr.code=" + hr.code);
            // Subcode from the HTTP code: a negative code gives 0, 0 gives 6, 404 gives 404, and
            // any other code from 400 to 599 gives 99 (so 503 gives 99). Codes from 1 to 399, and
            // 600 and up, stay 0.
            if (hr.code < 0) {
                subErr = 0;
            } else if (hr.code == 0) {
                subErr = 6;
            } else if (hr.code == 404) {
                subErr = 404;
            } else if (hr.code >= 400 && hr.code < 600) {
                subErr = 99;
            }
            // The action becomes logRealMsg's message, and the built string becomes its extra.
            return logRealMsg(logAction, buffer.toString(), subErr);
        }
        return false;
    }

    public boolean logRealMsg(String msg, String extra, int subErr) {
        // An empty message is rejected; a null extra becomes an empty string so later steps never
        // see null.
        if (TextUtils.isEmpty(msg)) {
            LogHelper.warn("LogMgrImpl", "[logRealMsg] bad params");
            return false;
        }
        if (extra == null) {
            extra = "";
        }
        if (this.logSender == null) {
            LogHelper.warn("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
            return false;
        }
        // The cap on error logs per window, 30 unless a value is configured.
        long maxLogCount = PreferenceHelper.getLong("appconfig", "ERROR_LOG_COUNT", 30L);
        long logCount = 0L;
        long savedLogCount = PreferenceHelper.getLong("appconfig", "error_log_num", 0L);
        String logType;
        // Only messages that LogDef rates important and whose subcode is outside this list count
        // against the error cap; all others keep their own message as the type and the stored
        // count.
        if (subErr != 0 && subErr != 2 && subErr != 3 && subErr != 4 && subErr != 903 && subErr != 404 && subErr != 5 && subErr != 101 && LogDef.isImportantLog(msg)) {
            long lastTime = PreferenceHelper.getLong("appconfig", "error_log_last_time", 0L);
            // The error log counter is reset once a day
            if (System.currentTimeMillis() - lastTime >= 86400000L) {
                // Reset path: the counter and the window start are rewritten and logCount stays 0,
                // so this error is compared against the cap as count 0.
                PreferenceHelper.putLong("appconfig", "error_log_num", 0L, false);
                PreferenceHelper.putLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
            } else {
                logCount = savedLogCount;
            }
            // Example with the default cap of 30: a stored count of 30 still gives ERROR_LOG and
            // stores 31. The next call in the same window sees 31 > 30 and falls back to the
            // message as the type.
            if (logCount <= maxLogCount) {
                logType = LogDef.LogType.ERROR_LOG.name();
            } else {
                logType = msg;
            }
        } else {
            logCount = savedLogCount;
            logType = msg;
        }
        String errMsg;
        if (LogDef.isErrorLog(logType)) {
            // Subcode 999 adds a TO suffix to the message. The counter is saved as logCount + 1
            // even when this record turns out to be over the cap.
            errMsg = subErr == 999 ? msg + "TO" : msg;
            PreferenceHelper.putLong("appconfig", "error_log_num", 1L + logCount, false);
            // Over the cap, the record becomes an EXLIMIT marker with the cap in its extra. The
            // window start moves to now, so the 24-hour reset counts from the latest capped call.
            if (logCount > maxLogCount) {
                PreferenceHelper.putLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
                extra = "LIMIT:" + maxLogCount;
                errMsg = "EXLIMIT";
            }
        } else if (LogDef.shouldSendLog(logType)) {
            logType.equals(LogDef.LogType.PLAY_MUSIC.name());
            errMsg = msg;
        } else {
            // Types that are neither error logs nor in LogDef's send list are dropped, and false
            // is returned.
            LogHelper.info("LogMgrImpl", "[logRealMsg] 不需要记录日志：" + logType);
            return false;
        }
        StringBuilder log = buildLogMessage(logType, errMsg, extra, subErr);
        if (log == null) {
            LogHelper.warn("LogMgrImpl", "[logRealMsg] format error");
            return false;
        }
        return this.logSender.send(log.toString(), false);
    }

    @SuppressLint({"SimpleDateFormat"})
    private StringBuilder buildLogMessage(String musicLogType, String msg, String extra, int subErr) {
        // An empty type or message gives null, which logRealMsg reports as a format error.
        if (TextUtils.isEmpty(musicLogType) || TextUtils.isEmpty(msg)) {
            return null;
        }
        if (extra == null) {
            extra = "";
        }
        String timeStr = "";
        // If formatting fails, the CT field is left empty and the record is still built.
        try {
            SimpleDateFormat bjtimeFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z");
            Date time = new Date(System.currentTimeMillis());
            timeStr = bjtimeFmt.format(time);
        } catch (Exception e) {
        }
        boolean isDebug = PreferenceHelper.getBoolean("ServiceLevel", "LOG_DBG", false);
        int dbg = isDebug ? 1 : 0;
        // A holder object is used because the anonymous task cannot assign a local variable; the
        // task writes the holder's field instead.
        final UserHolder user = new UserHolder();
        // The uid is read on the main thread, and this thread waits for it before the buffer is built.
        EventBus.getInstance().syncRunTargetHandler(null, new EventBus.Task() {
            @Override
            public void call() {
                user.uid = UserInfoHelper.getUserInfo().getUid();
            }
        });
        String tempLoginUid = PreferenceStore.getString("", "temp_play_uid", "");
        String tempLoginSid = PreferenceStore.getString("", "temp_play_sid", "");
        StringBuilder buffer = new StringBuilder();
        // The record starts with this fixed prefix and an opening <, continues as key:value fields
        // separated by |, and ends with the > added on return.
        buffer.append("2%09");
        buffer.append("<SRC:").append(DeviceUtils.productName);
        buffer.append("|ACT:").append(musicLogType);
        buffer.append("|PROD:").append(LogDef.productName);
        buffer.append("|VER:").append(DeviceUtils.versionName);
        buffer.append("|VER_CODE:").append(DeviceUtils.versionCode);
        buffer.append("|PLAT:").append("ar");
        buffer.append("|FROM:").append(DeviceUtils.apkName);
        buffer.append("|OLD:").append(DeviceUtils.apkName);
        buffer.append("|{").append(DeviceUtils.apkName).append("}");
        // ERR and SUBERR are written only for error-log types.
        if (LogDef.isErrorLog(musicLogType)) {
            buffer.append("|ERR:").append(msg);
            buffer.append("|SUBERR:").append(subErr);
        }
        buffer.append("|UI:").append(user.uid);
        buffer.append("|UDID:").append("");
        buffer.append("|DEVID:").append(DeviceUtils.getDeviceKey());
        buffer.append("|ANDROID_ID:").append(DeviceUtils.getAndroidId());
        buffer.append("|U:").append(DeviceUtils.getAppUid());
        buffer.append("|IMEI:").append(DeviceUtils.fetchDeviceId());
        buffer.append("|UUID:").append(DeviceUtils.fetchDeviceId());
        buffer.append("|Q36:").append(DeviceInfo.getQ36());
        buffer.append("|DEV:").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);
        buffer.append("|OSV:").append(Build.VERSION.RELEASE);
        buffer.append("|NE:").append(NetworkUtils.getNetworkType());
        buffer.append("|NE_TYPE:").append(NetworkUtils.getNetworkType());
        buffer.append("|CT:").append(timeStr);
        buffer.append("|CIP:").append(ChargeResultWithMusics.ip);
        buffer.append("|PU:").append(DeviceUtils.getAppUid());
        buffer.append("|DBG:").append(dbg);
        buffer.append("|KPK:").append(KpkUtil.getKpk());
        buffer.append("|RELEASE_DATA:").append(AppUtils.getReleaseDate());
        buffer.append("|GIT_INFO:").append(AppUtils.getGitInfo());
        buffer.append("|GIT_TIME:").append(AppUtils.getGitTime());
        buffer.append("|CHANNEL:").append(AppUtils.getChannel());
        buffer.append("|PRODUCT:").append(AppUtils.getProduct());
        buffer.append("|REPT:").append(AppUtils.isApkRelease() ? "APK" : "SDK");
        buffer.append("|VIP_TYPE:").append(vip.VipManager.isVipActive() ? "vip" : "none");
        buffer.append("|CAR_MODEL:").append(App.getInstance().getCarModel());
        buffer.append("|DEVTYPE:").append(AppUtils.getDevType());
        buffer.append("|CPU:").append(FeatureSwitch.getCpuInfo());
        buffer.append("|ACT_CODE:").append(ActCodeManager.getInstance().getActCode());
        buffer.append("|tempLoginUid:").append(tempLoginUid);
        buffer.append("|tempLoginSid:").append(tempLoginSid);
        buffer.append("|PACKAGESIGN:").append(DeviceUtils.getPackageSign());
        if (AppUtils.isAutioLite()) {
            buffer.append("|AUTIOLITE:").append(1);
        }
        // The location fields below are written as fixed empty values and LOC:0;0, whatever this
        // refresh does.
        ActCodeManager.getInstance().refreshLocation();
        KwLog.logInfo("LogMgrImpl", "log location null");
        buffer.append("|PROVINCE:").append("");
        buffer.append("|CITY:").append("");
        buffer.append("|DISTRICT:").append("");
        buffer.append("|LOC:").append("0");
        buffer.append(";").append("0");
        String pageID = ActCodeManager.getInstance().getPageId() != null ? ActCodeManager.getInstance().getPageId() : "";
        buffer.append("|PAGE_ID:").append(pageID);
        App app = App.getInstance();
        if (app != null) {
            app.getThirdInfo();
        }
        if (!TextUtils.isEmpty(extra)) {
            // Newlines in extra become @ so the record stays on one line; an empty extra adds no
            // trailing separator.
            buffer.append("|").append(extra.replace("\n", "@"));
        }
        return buffer.append(">");
    }

    private class UserHolder {
        public int uid;
    }

    public boolean sendClientLog() {
        if (this.logSender == null) {
            LogHelper.info("LogMgrImpl", "[sendClientLog] sender is null");
            return false;
        }
        // Only act.log.out in the directory from PathUtils.getDirPath(11) is sent; a missing or
        // empty file returns false without touching the daily marker.
        File file = new File(PathUtils.getDirPath(11) + "act.log.out");
        if (!file.exists() || file.length() == 0) {
            LogHelper.info("LogMgrImpl", "[sendClientLog] file not exists or empty");
            return false;
        } else if (!LogDef.shouldSendClientLog()) {
            LogHelper.info("LogMgrImpl", "[sendClientLog] has send client log in one day");
            return false;
        } else {
            // The attempt is marked before sending, so a send that returns false still counts
            // toward LogDef's daily limit.
            LogDef.markClientLogAttempt();
            LogHelper.info("LogMgrImpl", "[sendClientLog] create thread to send client log");
            return this.logSender.sendFile(file);
        }
    }
}
