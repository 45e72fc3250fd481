/*
 * Builds analytics log beans of many kinds, stamps each with shared device, app, network, account
 * and session fields, and hands them on for upload. Every report method creates a fresh bean, sets
 * its own fields, calls fillCommonFields, then enqueues it on ServiceLogManager; reportEvent alone
 * writes through LogFileManager instead. Fields that must override the common stamp, such as an
 * explicit timestamp, are set after fillCommonFields. The last methods are thin aliases, and a few
 * helpers persist the current page, page show time and run time to the appconfig preferences.
 */
package app.log;

import android.os.Build;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog.LogType;
import cn.zenrevik.base.log.sevicelevel.bean.ChargeListener;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.EventLog;
import cn.zenrevik.base.log.sevicelevel.bean.KeyValueLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.LogBean;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog.OperationType;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.XianmianUseUpLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.SessionUtils;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import account.AccountHelper;
import prefs.PreferenceHelper;
import charge.ChargeResultWithMusics;

/**
 * @Description : 日志上报
 */
public class LogReporter {

	/**
	 * Reads the stored login uid from preferences, returning "0" when none is stored;
	 * fillCommonFields writes this as the final user id.
	 */
	private static String getLoginUid() {

		String valuse = PreferenceHelper
				.getString("", "login_uid", "0");
		return valuse;
	}

	public static void reportEvent(String eventId) {
		EventLog eventLog = new EventLog();
		eventLog.setEventName(eventId);
		LogReporter.fillCommonFields(eventLog);
		// Unlike the other report methods, this event is saved through LogFileManager rather than
		// queued on ServiceLogManager.
		LogFileManager.saveLog(eventLog);
	}

	public static boolean reportSimpleEvent(LogType logType) {
		// Passing -1 for both keeps the timestamp from fillCommonFields and records no duration.
		return reportTimedEvent(logType, -1, -1);
	}

	/**
	 * Returns whatever ServiceLogManager.enqueue reports. A timestamp or duration of zero or less
	 * is ignored, and a positive duration is kept only for Hide and Exit; for example, (Hide, 0,
	 * 5000) keeps the current time and sets a hide duration of 5000.
	 */
	public static boolean reportTimedEvent(LogType logType, long timestamp,
	                                       long duration) {
		AppLog appLog = new AppLog();
		appLog.setLogType(logType);

		if (logType == LogType.Start) {
			// Start logs also carry uptimeMillis, the time since boot not counting deep sleep.
			appLog.setStartTime(android.os.SystemClock.uptimeMillis());
		}

		LogReporter.fillCommonFields(appLog);
		// Checked after fillCommonFields, which stamps the current time, so a caller-supplied time
		// wins.
		if (timestamp > 0) {
			appLog.setTimestamp(timestamp);
		}

		if (duration > 0) {
			switch (logType) {
				case Hide:
					appLog.setHideDuration(duration);
					break;
				case Exit:
					appLog.setExitDuration(duration);
					break;

				case Start:
				default:
					break;
			}
		}

		return ServiceLogManager.enqueue(appLog);
	}

	/**
	 * The enqueue result is dropped here, unlike in reportTimedEvent.
	 */
	public static void reportKeyValue(String key, String value) {
		KeyValueLog eventLog = new KeyValueLog();
		eventLog.setKey(key);
		eventLog.setValue(value);
		LogReporter.fillCommonFields(eventLog);
		ServiceLogManager.enqueue(eventLog);
	}

	public static void reportKeyValueExtras(String key, String value,
	                                        Map<String, String> extras) {
		KeyValueLog eventLog = new KeyValueLog();
		eventLog.setKey(key);
		eventLog.setValue(value);
		eventLog.extras = extras;
		LogReporter.fillCommonFields(eventLog);
		ServiceLogManager.enqueue(eventLog);
	}

	public static void reportCloudEvent(CloudLog.LogType logType) {
		CloudLog log = new CloudLog();
		log.setLogType(logType);
		LogReporter.fillCommonFields(log);
		ServiceLogManager.enqueue(log);
	}

	public static void reportGeneralEvent(String pageId) {
		XianmianUseUpLog log = new XianmianUseUpLog();
		log.setPageId(pageId);
		LogReporter.fillCommonFields(log);
		ServiceLogManager.enqueue(log);
	}

	public static void reportLogin(LoginLog.LogType logType, String account) {
		LoginLog log = new LoginLog();
		log.setLogType(logType);
		log.setAccount(account);
		LogReporter.fillCommonFields(log);
		ServiceLogManager.enqueue(log);
	}

	public static void reportMusicBag(MusicBagLog.LogType logType, String bagId,
	                                  Music music) {
		MusicBagLog log = new MusicBagLog();
		log.setLogType(logType);
		log.setBagId(bagId);
		log.setMusic(music);
		LogReporter.fillCommonFields(log);
		ServiceLogManager.enqueue(log);
	}

	/**
	 * Wraps the single song in a list so it goes through the same per-song path as
	 * reportMusicOperations.
	 */
	public static void reportMusicOperation(OperationType operationType,
	                                        Music music, MusicList currentList, int curPlayIndex) {
		List<Music> musics = new ArrayList<Music>();
		musics.add(music);
		reportMusicOperations(operationType, musics, currentList, curPlayIndex);
	}

	/**
	 * One bean per song, all sharing the same list and play index; a null collection throws
	 * NullPointerException and an empty one reports nothing.
	 */
	public static void reportMusicOperations(OperationType operationType,
	                                         Collection<Music> musics, MusicList currentList, int curPlayIndex) {

		for (Music music : musics) {
			MusicOperationLog log = new MusicOperationLog();
			log.setMusic(music);
			log.setOperationType(operationType);
			log.setMusicList(currentList);
			log.setPosition(curPlayIndex);
			reportMusicOperationLog(log);
		}
	}

	public static void reportMusicOperationLog(ChargeListener logger) {
		// Accepts any ChargeListener bean, so music-operation logs and other token-carrying beans
		// share this path.
		logger.setLoginToken(AccountHelper.getInstance().getToken());
		LogReporter.fillCommonFields(logger);
		ServiceLogManager.enqueue(logger);
	}

	public static void reportPageEvent(PageLog.LogType operationType,
	                                   String pageId, String pageName, long timestamp, long duration,
	                                   String referrer) {
		PageLog log = new PageLog();
		log.setPageId(pageId);
		log.setLogType(operationType);
		log.setPageName(pageName);
		log.setReferrer(referrer);
		LogReporter.fillCommonFields(log);
		// Here only -1 means unset, so a timestamp of 0 still overrides the time stamped by
		// fillCommonFields; reportPage passes -1 to keep the current time.
		if (timestamp != -1) {
			log.setTimestamp(timestamp);
		}
		// A positive duration is stored only on PageOut; PageIn ignores it.
		if (duration > 0) {
			switch (operationType) {
				case PageOut:
					log.setDuration(duration);
					break;
				case PageIn:
					break;
			}
		}
		ServiceLogManager.enqueue(log);
	}

	public static void reportPage(PageLog.LogType operationType, String pageId,
	                              String pageName, String referrer) {
		reportPageEvent(operationType, pageId, pageName, -1, -1, referrer);
	}

	public static void reportPageExt(PageLogExt.LogType operationType,
	                                 String pageId, String referrer, String title, String from,
	                                 long duration, String jsonArrayString) {
		PageLogExt logExt = new PageLogExt();
		logExt.setLogType(operationType);
		logExt.pageId = pageId;
		logExt.fromPage = referrer;
		logExt.pageTitle = title;
		logExt.extraValue = from;
		// Integer division truncates milliseconds to whole seconds, so 2500 becomes 2 and anything
		// under 1000 becomes 0.
		logExt.durationSeconds = duration / 1000;
		logExt.extra = jsonArrayString;
		LogReporter.fillCommonFields(logExt);
		ServiceLogManager.enqueue(logExt);
	}

	/**
	 * Same as reportAppEvent plus a count and an extra string.
	 */
	public static void reportAppEventWithCount(String module, String action,
	                                           String label, String value, String source, int count, String extra) {
		ServiceLevelLogHelper appEvent = new ServiceLevelLogHelper();
		appEvent.module = module;
		appEvent.action = action;
		appEvent.label = value;
		appEvent.value = source;
		appEvent.source = label;
		appEvent.count = count;
		appEvent.extra = extra;
		LogReporter.fillCommonFields(appEvent);
		ServiceLogManager.enqueue(appEvent);
	}

	public static void reportAppEvent(String module, String action,
	                                  String label, String value, String source) {
		ServiceLevelLogHelper appEvent = new ServiceLevelLogHelper();
		appEvent.module = module;
		appEvent.action = action;
		appEvent.label = value;
		appEvent.value = source;
		appEvent.source = label;
		LogReporter.fillCommonFields(appEvent);
		ServiceLogManager.enqueue(appEvent);
	}

	/**
	 * Does nothing for a null bean. Values set on the bean before this call for any of these
	 * fields are overwritten, including the five extras reset to "" or "0".
	 */
	public static void fillCommonFields(LogBean logBean) {
		if (logBean == null) {
			return;
		}
		// A non-zero LoginManager id is written here, but the last line of this method always
		// replaces the user id with getLoginUid.
		int userId = LoginManager.getInstance().getUserId();
		if (userId != 0) {
			logBean.setUserId("" + userId);
		}
		logBean.setTimestamp(System.currentTimeMillis());
		logBean.setProductName(DeviceUtils.productName);
		logBean.setVersionCode(DeviceUtils.versionCode);
		logBean.setAppName(DeviceUtils.productName);
		logBean.setPackageName(DeviceUtils.apkName);
		logBean.setNetworkType(NetworkUtils.getNetworkType());
		logBean.setAppId(ChargeResultWithMusics.appId);
		logBean.setChannel(AppUtils.getChannel());

		logBean.setCpuHardware(DeviceUtils.getCpuHardware());

		logBean.setDeviceKey(DeviceUtils.getDeviceKey());
		logBean.setDeviceInfo(Build.MANUFACTURER + " " + Build.MODEL + " "
				+ Build.DEVICE);
		logBean.setOsVersion(android.os.Build.VERSION.RELEASE);
		logBean.setDeviceId(DeviceUtils.fetchDeviceId());

		// Device id and unique id both come from fetchDeviceId, and app name repeats the product
		// name.
		logBean.setUniqueId(DeviceUtils.fetchDeviceId());

		// Recorded as width x height, for example 1920x720.
		logBean.setScreenSize(DeviceUtils.screenWidth + "x"
				+ DeviceUtils.screenHeight);
		logBean.setAppVersion(AppUtils.getAppVersion());
		logBean.setMemory("" + DeviceUtils.getTotalMemory());
		logBean.setAppUid(DeviceUtils.getAppUid());

		logBean.setAndroidId(DeviceUtils.getAndroidId());

		// The uid is read before refresh is called, so this log carries the value held before the
		// refresh.
		logBean.setAccountToken(AccountHelper.getInstance().getUid());
		logBean.setSessionId(SessionUtils.getSessionId());
		AccountHelper.getInstance().refresh();
		logBean.setExtraA("");
		logBean.setExtraB("");
		logBean.setExtraC("");
		logBean.setExtraD("0");
		logBean.setExtraE("0");

		logBean.setUserId(getLoginUid());
	}

	/**
	 * Stored in the appconfig preferences; setCurrentPath is an alias for this.
	 */
	public static void saveCurrentPage(String pageName) {
		PreferenceHelper.putString("appconfig",
				"key_current_page", pageName, false);
	}

	public static void savePageShowTime(long showTime) {
		PreferenceHelper.putLong("appconfig",
				"key_kuwo_page_show_time", showTime, false);
	}

	// 保存软件运行时间
	public static void saveRunningTime(long time) {
		PreferenceHelper.putLong("appconfig", "key_kuwo_running_time", time, false);
	}

	/** An action (play, pause ...) on the page at the path. */
	public static void reportAction(String path, String action) {
		reportAppEvent(path, action, "", "", "");
	}

	/**
	 * Maps path to the key and event to the value of a KeyValueLog.
	 */
	public static void logEvent(String path, String event, Map<String, String> extras) {
		reportKeyValueExtras(path, event, extras);
	}

	/**
	 * Same mapping as logEvent, without extras.
	 */
	public static void logPage(String path, String event) {
		reportKeyValue(path, event);
	}

	/** Items shown on a page: their ids and names, joined. */
	public static void logExposure(String path, String event, String pageCode, String ids, String names) {
		reportAppEvent(path, event, pageCode, ids, names);
	}

	public static void setCurrentPath(String path) {
		saveCurrentPage(path);
	}

	public static void setPageStartTime(long time) {
		savePageShowTime(time);
	}
}
