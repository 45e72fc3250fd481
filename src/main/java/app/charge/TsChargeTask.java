/*
 * Queries play or download rights for a batch of songs, writes the parsed rights back onto the
 * matching Music objects, and reports start, success or failure to a ChargeListener through
 * EventBus task callbacks. run builds form-encoded parameters, creates an HttpClient, calls
 * prepare and posts to the pay URL. It then takes the body through extractBody and hands it to
 * parseAuthInfos. buildParams, buildUrl, extractBody and prepare are the hooks that subclasses
 * override to change the wire format; prepare runs after the client exists and before the post.
 * Because the post returns its result directly, run blocks the thread it is called on.
 */
package app.charge;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KuwoUrls;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.AuthInfo;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicQualityType;

import app.basicmode.BasicMode;
import event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 查询歌曲的播放/下载权限，并把结果写回歌曲。
 *
 */
public class TsChargeTask implements Runnable {
    /**
     * Set in the constructor; isActive() returns its negation, so a new task reports false and run
     * proceeds. run and each posted result callback skip their work whenever isActive() is true.
     */
    private final AtomicBoolean active;

    /**
     * Null until run creates it, which happens before prepare so that overrides can set headers on
     * it.
     */
    protected HttpClient http;

    private ChargeListener callback;

    // 登录的uid，为-1时表示没有登录
    private int loginUid;

    // 登录的sessionid，为空时表示没有登录
    private String loginSid;

    private AudioBookQuery queryInfo;

    /**
     * When true, the user and android_id parameters carry the basic-mode id instead of the device
     * key and the Android id.
     */
    protected boolean useAltIds = false;

    // 是否为vip用户
    private boolean isVip;

    public TsChargeTask(int loginUid, String loginSid , AudioBookQuery queryInfo, boolean isVip,
                        ChargeListener callback ) {
        super();
        this.loginUid = loginUid;
        this.loginSid = loginSid;
        this.queryInfo = queryInfo;
        this.callback = callback;
        this.isVip = isVip;
        active = new AtomicBoolean( false );
        active.set(true);
    }

    /**
     * Expects a root with result "ok", a timestamp and a songs object keyed by song id. Each entry
     * holds an info object plus albumid, token and an optional lr_info. Returns null when result
     * is not ok, when songs is missing, or when anything throws. An entry is skipped when its key
     * is not a non-negative number (key "abc" parses to -1) or when it lacks songinfo or info.
     */
    private List<MusicAuthInfo> parseAuthInfos(String jsonStr, String action) {
        long outTime = 0;
        try {
            JSONObject jsonRoot = new JSONObject(jsonStr);
            LogHelper.info("TsChargeTask", "result:" + jsonStr);
            outTime = jsonRoot.optLong("timestamp");
            int timeout = 0;
            if (outTime > 0) {
                timeout = 1;
            } else if (outTime < 0) {
                timeout = -1;
            }
            String result = jsonRoot.optString("result");
            if (!"ok".equalsIgnoreCase(result)) {
                return null;
            }
            JSONObject songs = jsonRoot.optJSONObject("songs");
            if (songs == null) return null;
            List<MusicAuthInfo> ret = new ArrayList<MusicAuthInfo>();
            Iterator<String> keys = songs.keys();
            if (keys == null) return null;
            for (; keys.hasNext(); ) {
                String key = keys.next();// get key
                MusicAuthInfo musicAuthInfo = new MusicAuthInfo();
                musicAuthInfo.setMusicId(StringUtils.parseLong(key, -1));
                if (musicAuthInfo.getMusicId() < 0) continue;
                JSONObject songinfo = songs.optJSONObject(key);
                if (songinfo == null) continue;
                JSONObject info = songinfo.optJSONObject("info");
                if (info == null) continue;
                long albumId = songinfo.optLong("albumid");

                musicAuthInfo.setAlbumId(albumId);

                info.optInt("advert");
                info.optLong("endtime");
                // Every entry carries the root timestamp, not a per-song value.
                musicAuthInfo.setTimestamp(outTime);
                String bid = songinfo.optString("token");
                JSONObject lr_info = songinfo.optJSONObject("lr_info");
                if (lr_info != null) {
                    String status = lr_info.optString("status", "-1");
                    long lr_album_id = lr_info.optLong("lr_album_id", -1);
                    // The lr fields are copied only when status is "1" and the album id is
                    // positive; status "1" with id 0 leaves the defaults.
                    boolean enableCp = "1".equals(status) && (lr_album_id > 0);
                    if (enableCp) {
                        String isFreeProduct = lr_info.optString("is_free_product", "-1");
                        String isPriorProduct = lr_info.optString("is_prior_product", "-1");
                        musicAuthInfo.setFreeProduct("1".equals(isFreeProduct));
                        musicAuthInfo.setPriorProduct("1".equals(isPriorProduct));
                        musicAuthInfo.setLrAlbumId(lr_album_id);
                    }
                }
                // Download and listen build the same AuthInfo mapping. They differ in the flag
                // they read (downright or playright) and in the holder type, and only the download
                // branch sets the downloadable flag.
                AuthInfo authInfo = new AuthInfo();
                // 如果是下载
                if ("download".equals(action)) {
                    DownloadAuthInfo downloadAuthInfo = new DownloadAuthInfo( MusicQualityType.L);
                    downloadAuthInfo.setEnabled(true);
                    String canDown = info.optString("downable");
                    boolean down = "1".equals(canDown);
                    musicAuthInfo.setDownloadable(down);
                    String getReturn = info.optString("downright");
                    // Right granted: authCode is 0, and policytype 3 means vip, 2 means song, and
                    // any other value leaves payType unset.
                    if ("1".equals(getReturn)) {
                        authInfo.setAuthCode(0);
                        int policyType = info.optInt("policytype");
                        if (policyType == 3) {
                            authInfo.setPayType("vip");
                        } else if (policyType == 2) {
                            authInfo.setPayType("song");
                        }
                    } else {
                        // Right refused: policy 1, 2 and 4 give code 102 with pay type song, album
                        // and vip; 32 gives 502 with vip; any other policy leaves AuthInfo at its
                        // defaults.
                        int getRight = info.optInt("policy");
                        if (getRight == 1) {
                            authInfo.setPayType("song");
                            authInfo.setAuthCode(102);
                        } else if (getRight == 2) {
                            authInfo.setPayType("album");
                            authInfo.setAuthCode(102);
                        } else if (getRight == 4) {
                            authInfo.setPayType("vip");
                            authInfo.setAuthCode(102);
                        } else if (getRight == 32) {
                            authInfo.setAuthCode(502);
                            authInfo.setPayType("vip");
                        }// others ignore
                    }

                    downloadAuthInfo.setAuthInfo(authInfo);

                    musicAuthInfo.setToken(bid);
                    musicAuthInfo.setDownloadAuthInfo(downloadAuthInfo);

                } else {
                    ListenAuthInfo listenAuthInfo = new ListenAuthInfo(MusicQualityType.L);
                    listenAuthInfo.setEnabled(true);
                    String canTry = info.optString("playright");
                    if ("1".equals(canTry)) {
                        authInfo.setAuthCode(0);
                        int policyType = info.optInt("policytype");
                        if (policyType == 3) {
                            authInfo.setPayType("vip");
                        } else if (policyType == 2) {
                            authInfo.setPayType("song");
                        }
                    } else {
                        int getRight = info.optInt("policy");
                        if (getRight == 1) {
                            authInfo.setPayType("song");
                            authInfo.setAuthCode(102);
                        } else if (getRight == 2) {
                            authInfo.setPayType("album");
                            authInfo.setAuthCode(102);
                        } else if (getRight == 4) {
                            authInfo.setPayType("vip");
                            authInfo.setAuthCode(102);
                        } else if (getRight == 32) {
                            authInfo.setAuthCode(502);
                            authInfo.setPayType("vip");
                        }// others ignore
                    }

                    listenAuthInfo.setAuthInfo(authInfo);

                    musicAuthInfo.setToken(bid);
                    musicAuthInfo.setListenAuthInfo(listenAuthInfo);
                }

                ret.add(musicAuthInfo);
            }
            return ret;
        } catch (Exception e) {
            // Malformed JSON lands here, so callers see null, the same as for a non-ok result.
            KwLog.logErrorWithThrowable("TsChargeTask", " m:parserMusicChargeJson ",e);
        }
        return null;
    }

    /**
     * Builds the form body. For example, uid 42, an empty sid, a non-VIP user and songs with rids
     * 10 and 20 give loginUid=42&loginSid=&ver=...&action=...&ids=10,20. A uid of -1 sends an
     * empty loginUid, and queryInfo must not be null.
     */
    protected String buildParams(int loginUid, String loginSid, AudioBookQuery queryInfo) {
        StringBuilder sb = new StringBuilder();
        // 先组织POST参数
        if (loginUid != -1) {
            sb.append("loginUid=").append(loginUid);
        } else {
            sb.append("loginUid=");
        }
        if (!TextUtils.isEmpty(loginSid)) {
            sb.append("&loginSid=").append(loginSid);
        } else {
            sb.append("&loginSid=");
        }
        if (isVip) {
            sb.append("&accttype=1");
        }
        sb.append("&ver=").append(DeviceUtils.version);
        sb.append("&apiversion=1");
        sb.append("&source=").append(DeviceUtils.apkName);
        sb.append("&carSource=").append(DeviceUtils.apkName);
        sb.append("&user=").append(useAltIds ? BasicMode.INSTANCE.getBasicModeId() : DeviceUtils.getDeviceKey());
        sb.append("&android_id=").append(useAltIds ? BasicMode.INSTANCE.getBasicModeId() : DeviceUtils.getAndroidId());
        if (queryInfo.getQuality() != null) {
            // Sends the ordinal of the quality value, so reordering that enum's constants changes
            // what the server receives.
            sb.append("&playQuality=").append(queryInfo.getQuality().ordinal());
        }
        sb.append("&kwapp=1&op=query");
        sb.append("&action=").append(queryInfo.getAction());
        // A null or empty list leaves ids with no value.
        sb.append("&ids=");
        List<Music> queryList = queryInfo.getMusicList();
        if (queryList != null && queryList.size() > 0) {
            for (int i = 0; i < queryList.size(); i++) {
                sb.append(queryList.get(i).rid);
                if (i != queryList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    protected String buildUrl() {
        // The current time in milliseconds makes each request URL distinct.
        return KuwoUrls.getAudioBookPayUrl() + "?clienttimestamp=" + System.currentTimeMillis();
    }

    final public boolean isActive() {
        return !active.get();
    }

    protected String extractBody(HttpResult result) {
        // Returns the plain body as text; JSON-mode subclasses replace this with decoding that may
        // return null.
        return result.getString();
    }

    protected void prepare() {
        throw null;
    }
    @Override
	public void run() {
        // Returns before any callback when isActive() is true.
        if (isActive()) {
            return;
        }
        // The start notice is posted before any network work, so listeners get it even when the
        // request later fails.
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                callback.onTsChargeStart(queryInfo, TsChargeTask.this);
            }
        });
        String json = null;
        // Parameters are built before the client exists, so buildParams overrides cannot use http.
        String parameter = buildParams(loginUid, loginSid, queryInfo);
        // 创建网络连接
        http = new HttpClient();
        long timeout =  5000L ;
        http.setTimeout(timeout);
        String url = buildUrl();
        KwLog.logDebug("TsChargeTask", "url=" + url);

        // Must come after http is assigned; the JSON subclass sets its Content-Type header here.
        prepare();

        HttpResult temp = http.postSync(url, parameter.getBytes());
        // json is only filled from an OK reply; a null or failed result leaves it null and ends as
        // a network error.
        if (temp != null && temp.isOk()) {
            json = extractBody(temp);
            KwLog.logDebug("TsChargeTask", "json=" + json);
        }

        // Logs the request against the first song. An empty or null list throws inside the try and
        // is only logged, so run carries on.
        try{
            //取list第一项代入id
            CgiRequestLog.send(new CgiRequestLog.Builder( "PAY_TASK_TS")
                    .setSource( queryInfo.getSource() )
                    .setMusicId(queryInfo.getMusicList().get(0).rid)
                    .setHttpResult(temp));
        }catch ( Exception e ){
            KwLog.logError("TsChargeTask", " m:CgiRequestLog.send " + e.getMessage());
        }

        isActive();
        // An empty body, including null from a subclass decoder, is reported as NETWORK_ERROR.
        if (TextUtils.isEmpty(json)) {
            EventBus.getInstance().post(new EventBus.TaskCallback() {
                @Override
                public void call() {
                    if (!isActive()) {
                        callback.onMusicChargeFail(queryInfo, PlayDelegate.ErrorCode.NETWORK_ERROR);
                    }
                }
            });
        } else {
            String action = queryInfo.getAction();
            "download".equals(action);
            List<MusicAuthInfo> infos = parseAuthInfos(json, action);

            // A null or empty parse result is reported with the same NETWORK_ERROR code as a
            // transport failure.
            if (infos != null && infos.size() > 0) {
                List<Music> musicList = queryInfo.getMusicList();
                // Matches each song by rid against every parsed entry; a song with no matching
                // entry keeps its previous authInfo and charge fields.
                for (Music music : musicList) {
                    for (MusicAuthInfo info : infos) {
                        if (music.rid == info.getMusicId()) {
                            music.authInfo = info;
                            music.chargeType = info.getChargeType();
                            music.chargeFlag = info.getChargeFlag();
                            music.chargeState = info.getChargeState();
                        }
                    }
                }

                // Success is posted only after every matched song has been updated, so the
                // listener reads the new values.
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        if (!isActive()) {
                            callback.onMusicChargeSuccess(queryInfo, null, false);
                        }
                    }
                });

            } else {
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        if (!isActive()) {
                            callback.onMusicChargeFail(queryInfo, PlayDelegate.ErrorCode.NETWORK_ERROR);
                        }
                    }
                });
            }
        }
    }

}
