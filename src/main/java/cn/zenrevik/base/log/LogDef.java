/*
 * Holds the rules that decide which client log types are sent and how often: a product name chosen
 * from the build flavor, two enums of log type names, and static helpers keyed by the type name as
 * a string. shouldSendLog first lets a fixed set of old type names through. It then maps the name
 * to a send level through getSendFrequency, where a per-key preference can override the built-in
 * default, and compares that level with the current network type. A separate daily gate for client
 * logs reads the time stored by markClientLogSent. Names are matched with Enum.valueOf, so the
 * string must equal the constant exactly.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.util.NetworkUtils;

import prefs.PreferenceHelper;

import flavor.AppFlavor;

@SuppressLint("DefaultLocale")
public final class LogDef {
	/**
	 * Set once in the static block from AppFlavor.type: 1 and 2 pick their own names, while 0 and
	 * any other value give kwcar. The field is public and not final, so other code can still
	 * overwrite it.
	 */
	public static String productName;
    static {
        if (AppFlavor.type == 0) {
            productName = "kwcar";
        } else if (1 == AppFlavor.type) {
            productName = "kwcarchild";
        } else if (2 == AppFlavor.type) {
            productName = "kwcarchildornormal";
        } else {
            productName = "kwcar";
        }
    }

	/**
	 * Only the constant names are used: parseOldLogType maps strings onto them, and
	 * isAlwaysSendOldType lets six of them through.
	 */
	enum OldLogType {
		TT_STARTUP,// 启动
		TT_DOWN_LYRIC,// 下歌词
		TT_DOWN_PIC,// 下小图
		TT_DOWN_BIG_PIC,// 下大图
		TT_DOWN_SONGLIST,// 下载榜单
		TT_CLICK_AD,// 点击广告条
		TT_USER_LOGIN,// 用户登录
		TT_DOWN_MUSIC,// 音乐下载登录
		TT_SEARCH_MUSIC,// 通过歌曲名 搜索歌曲
		TT_SEARCH_LRC,// 搜索歌词
		TT_UPDATE,// 版本更新
		TT_DOWN_SET,// 下载设置
		TT_CLOSE,// 关闭
		TT_SPEECH_SEARCH,// 语音搜索
		TT_GET_SONGURL,// 搜索资源
		TT_MENU_CLICK,// 菜单点击即跳转UI界面
		TT_RECO_FP,// 语音指纹
		TT_DOWN_USERLIST,//下载用户预设歌单
		TT_ACT_SWITCH_SONG, // 首页切歌事件
		TT_AUTHORIZATION, //授权操作
		TT_CREATE_AZBB_SHORTCUT, //创建az安卓平台版本的快捷键
		TT_ACTIVATE,
		TT_SENDCACHEINFO,
		TT_SEND_AUDIOFX_INFO,
		TTRES_PUSH_ACT, // 资源推荐相关的操作
		TT_PLAY_MUSIC,
		TT_NETWORK
	};

	/**
	 * Compares against the name ERROR_LOG ignoring case, so error_log matches too; strType must
	 * not be null because the method is called on it.
	 */
	public static boolean isErrorLog(String strType) {
		return strType.equalsIgnoreCase(LogType.ERROR_LOG.name()) ? true : false;
	}

	/**
	 * The stored success time defaults to 0, so with nothing saved the difference is huge and the
	 * check passes. The threshold is 24 * 3600 * 1000 = 86,400,000 ms: a success saved 23 hours
	 * ago gives false, one saved 25 hours ago gives true. Only the time written by
	 * markClientLogSent is read here.
	 */
	public static boolean shouldSendClientLog() {
		Long last_send_clientlog_time = PreferenceHelper.getLong("Log",
				"last_send_clientlog_suc_time", 0L);
		long cur_time = System.currentTimeMillis();
		long diff = cur_time - last_send_clientlog_time;
		if (diff >= 24 * 3600 * 1000) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the text between the end of the first |ACT: marker and the next terminator. For
	 * a|ACT:play|b the marker starts at 1, the value at 6 and the next | sits at 10, so play is
	 * returned. A > is looked for only when no | follows the marker, and } only when neither does;
	 * with none of them the result is null.
	 */
	public static String extractActValue(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		// 找到ACT标识
		int act_position = content.indexOf("|ACT:");
		if (act_position < 0) {
			return null;
		}
		// 找到act标识的尾部
		act_position = act_position + 5;
		// 找到|
		int bar_position = content.indexOf("|", act_position);
		if (bar_position < 0) {
			// 找到>
			bar_position = content.indexOf(">", act_position);
		}
		if (bar_position < 0) {
			// 找到}
			bar_position = content.indexOf("}", act_position);
		}
		if (bar_position < 0) {
			return null;
		}
		return content.substring(act_position, bar_position);
	}


	/**
	 * Empty keys and names that are not LogType constants get level 1, which shouldSendLog treats
	 * as do not send; the listed types default to 5, which means always send. parseLogType gets
	 * the key as given, so play_music finds no constant and defaults to 1.
	 */
	public static long getSendFrequency(String key) {
		if (TextUtils.isEmpty(key)) {
			return 1;
		}

		LogType logType = parseLogType(key);
		long result = 1;
		if (logType != null) {
			switch (logType) {
			case HSY_PAGE:
			case HSY_PAGE_ERR:
			case HSY_PLAY:
			case HSY_DLD:
			case HSY_SHARE:
			case HSY_PLAY_ERR:
			case HSY_DLMUSIC_ERR:
			case HSY_BANNER_CLICK:
			case HSY_LIST_CLICK:
                case SONG_ERRDATA:
                case DECODER_ERRDATA:
			case PLAY_MUSIC:
			case CRASH:
			case ERROR_LOG:
			case AppStart:
			case APP_START:
			case PAGE_LOAD:
			case XPM_FPS:
			case GAME_HALL:
			case TTRES_DOWNLOAD_INFO:
			case DB_UPDATE4:
			case WIFI_SHARE:
			case SET_RINGTONE:
			case RING_DATA:
			case DESK_LRC:
			case WO_UNICOM:
			case WO_PAGE_BOTTOM_AD:
			case WO_PAGE_BANNER_AD:
			case WO_PAGE:
			case WO_VERI_S:
			case WO_VERI_F:
			case WO_SUB_S:
			case WO_SUB_F:
			case WO_UNSUB_S:
			case WO_UNSUB_F:
			case WO_PRE_SUB_S:
			case WO_PRE_SUB_F:
			case WO_UNPRE_SUB_S:
			case WO_UNPRE_SUB_F:
			case WO_NATIVE_ERROR:
			case P2P_DOWN_FILE:
			case RD_DOWNLOAD_MUSIC:
			case RD_DELETE_DOWNLOAD:
			case RD_FAVOR_MUSIC:
			case RD_FAVOR_MUSIC_LOCAL:
			case RD_UNFAVOR_MUSIC:
			case H5_START:
			case SEARCHSONG:
			case CGI_REQUEST:
			case DOWN_MUSIC:
			case KWH5_LOG:
			{
				result = 5;
			}
				break;
			default:
				result = 1;
				break;
			}

		} else {
			result = 1;
		}

		// The lookup in appconfig uses the upper-cased key, so a value stored under PLAY_MUSIC
		// also applies to play_music; the computed default is used only when nothing is stored.
		result = PreferenceHelper.getLong("appconfig", key.toUpperCase(), result);

		return result;
	}

	/**
	 * Send levels: 1 never, 2 only on 2G, 3 on 2G or 3G, 4 only on WIFI, 5 always. Any other
	 * value, such as 0 or a level above 5 from the preference, returns false. The network type is
	 * read only when the level is not 1.
	 */
	public static boolean shouldSendLog(String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}

		// 兼容老的客户端log类型
		if (isAlwaysSendOldType(key)) {
			return true;
		}

		long nInfoSet = getSendFrequency(key);
		if (nInfoSet == 1) {
			return false;

		}else{
			String strNowNetType = NetworkUtils.getNetworkType().toUpperCase();
			if (nInfoSet == 2) {
				return strNowNetType.equals("2G");
			}
			if (nInfoSet == 3) {
				return strNowNetType.equals("2G") || strNowNetType.equals("3G");
			}
			if (nInfoSet == 4) {
				return strNowNetType.equals("WIFI");
			}
			if (nInfoSet == 5) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 白名单：这些老类型的log不论网络情况全部直接发送。
	 */
	public static boolean isAlwaysSendOldType(String logType) {
		// Names that are not OldLogType constants return false before the switch; constants
		// outside the six cases fall past it to false.
		OldLogType logType1 = parseOldLogType(logType);
		if (logType1 == null) {
			return false;
		}
		switch (logType1) {
		case TT_ACTIVATE:
		case TT_SENDCACHEINFO:
		case TT_SEND_AUDIOFX_INFO:
		case TTRES_PUSH_ACT:
		case TT_PLAY_MUSIC:
		case TT_NETWORK:
			return true;
		}

		return false;
	}

	/**
	 * 这里类型的log优先级高
	 */
	public static boolean isImportantLog(String logType) {
		// Empty or unknown names are never important; the important set is the seventeen LogType
		// constants compared below.
		LogType logType1 = parseLogType(logType);
		if (logType1 == null) {
			return false;
		}
		if (logType1 == LogType.AppStart || logType1 == LogType.ERROR_LOG
				|| logType1 == LogType.PLAY || logType1 == LogType.LISTPAGE
				|| logType1 == LogType.RECOMMPAGE || logType1 == LogType.RADIO
				|| logType1 == LogType.CLOUD || logType1 == LogType.DLMUSIC
				|| logType1 == LogType.CACHE || logType1 == LogType.BIGPIC
				|| logType1 == LogType.SMALLPIC || logType1 == LogType.LYRIC
				|| logType1 == LogType.LIST || logType1 == LogType.SEARCHPAGE
				|| logType1 == LogType.REGISTER || logType1 == LogType.LOGIN
				|| logType1 == LogType.CRASH) {
			return true;
		}
		return false;
	}

	/**
	 * valueOf is case-sensitive and throws for names that are not constants; that exception
	 * becomes null, which callers treat as an unknown type.
	 */
	public static LogType parseLogType(String logType){
		if (TextUtils.isEmpty(logType)) {
			return null;
		}
		try{
			LogType valueOf = LogType.valueOf(logType);
			return  valueOf;
		}catch(Exception e){
			return null;
		}
	}

	public static OldLogType parseOldLogType(String logType){
		if (TextUtils.isEmpty(logType)) {
			return null;
		}
		try{
			OldLogType valueOf = OldLogType.valueOf(logType);
			return  valueOf;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Writes the success time that shouldSendClientLog reads.
	 */
	public static void markClientLogSent() {
		PreferenceHelper.put("Log", "last_send_clientlog_suc_time", System.currentTimeMillis(), false);
	}

	/**
	 * Writes a separate attempt time under last_send_clientlog_time; nothing in this class reads
	 * it back.
	 */
	public static void markClientLogAttempt() {
		PreferenceHelper.put("Log", "last_send_clientlog_time", System.currentTimeMillis(), false);
	}

	/**
	 * Constant names are the strings callers pass as log type keys and, upper-cased, the
	 * preference keys, so renaming a constant changes which stored settings and switch cases apply
	 * to it.
	 */
	public enum LogType {
		RING_DATA,//播放下载
		GAME_HALL,//游戏大厅联网
		HSY_PAGE,
		HSY_PAGE_ERR, // hsy pageview 统计
		HSY_PLAY,
		HSY_DLD,
		HSY_SHARE,
		HSY_PLAY_ERR,  // hsy play 统计
		HSY_DLMUSIC_ERR,  // hsy dl 统计
		SONG_ERRDATA, // 文件播放日志
        DECODER_ERRDATA, // 文件解码错误
		AppStart, // 应用启动
		APP_START, // 应用启动
		ERROR_LOG,
		PLAY,
		LISTPAGE,
		RECOMMPAGE,   // 推荐界面
		RADIO,
		CLOUD,
		DLMUSIC,
		DOWN_MUSIC,  // 登录前下载
		UPDATE_CONF_FAIL,  // 更新配置文件失败
		CACHE,
		PLAY_MUSIC, // 播放某首歌
		TTRES_AS_LINK,  // 小广告
		TTRES_MUSIC_RESOURCE,  // 单曲和MV 播放或下载的请求。
		TTRES_SINGER_PIC_INFO,
		BIGPIC,
		TTRES_START_PIC,  // 开屏图
		SMALLPIC,  // 关于图
		TTRES_LYRIC_INFO,
		LYRIC,
		LIST, // 榜单文件播放
		SEARCHPAGE,
		TTRES_SKIN_RANKLIST,  // 皮肤资源列表播放
		TTRES_SKIN,
		CRASH,
		TTRES_MV_AS_LINK, // 进入号召页的mv广告的播放量
		TTRES_MV_RESOURCE, // 资源广告的mv播放下载
		TTRES_WELCOME_CONFIG, // 欢迎页内广告的下载
		TTRES_DOWNLOAD_INFO, // 记录广告下载
		DB_UPDATE4,
		TTRES_DOWN_FILE,
		HSY_BANNER_CLICK,
		HSY_LIST_CLICK,
		WIFI_SHARE,
		SET_RINGTONE,
		DESK_LRC,
		REGISTER, //注册-聚合登录
		LOGIN,    //登录-聚合登录
		P2P_DOWN_FILE,
        /*webview 页面加载成功*/
        H5_START,
		KWH5_LOG,
        PAGE_LOAD,
        XPM_FPS,
		CGI_REQUEST,
		WO_UNICOM,
		WO_PAGE_BOTTOM_AD,
		WO_PAGE_BANNER_AD,
        WO_PAGE,
        WO_VERI_S,
        WO_VERI_F,
        WO_SUB_S,
        WO_SUB_F,
        WO_UNSUB_S,
        WO_UNSUB_F,
        WO_PRE_SUB_S,
        WO_PRE_SUB_F,
        WO_UNPRE_SUB_S,
        WO_UNPRE_SUB_F,
        WO_NATIVE_ERROR,

		SEARCHSONG,
		RD_DOWNLOAD_MUSIC,//下载
		RD_DELETE_DOWNLOAD,//删除下载直接关联删除
		RD_FAVOR_MUSIC,//添加收藏关联
		RD_FAVOR_MUSIC_LOCAL,//搜索关联本地
		RD_UNFAVOR_MUSIC,//取消收藏关联
        /*xianmian*/
        XIANMIAN,
        CAR_UPLOAD
	}
}
