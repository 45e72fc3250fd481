package app.charge;

import android.text.TextUtils;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.thread.KwThreadPool.JobType;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TrialUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.base.util.VersionInfo;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.vip.bean.AuthInfo;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.QualityAuthInfo;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicQualityType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceHelper;
import crypto.KeyProvider;
import codec.StringEncoder;
import event.EventBus;
import parser.PayInfoParser;
import app.location.LocationManager;

/**
 * Subclasses can change the endpoint, request body and response extraction through getChargeUrl,
 * buildParams and getResultBody; prepare() is called before every non-vinyl POST.
 */
public class MusicChargeTask implements Runnable {
    /**
     * A new HttpClient is assigned on each attempt in run(), so cancel() aborts whichever client
     * is current at that moment.
     */
    protected HttpClient session;
    /**
     * Set in the constructor and cleared only by cancel(); every posted callback checks it, so no
     * result is delivered once the task is cancelled.
     */
    private final AtomicBoolean active;
    /**
     * Nulled by cancel(); the posted callbacks copy it into a local before the null check so a
     * concurrent cancel cannot clear it between the check and the call.
     */
    private ChargeListener listener;
    /**
     * A value of -1 makes buildParams send an empty uid parameter.
     */
    private int uid;
    private String sid;
    private AudioBookQuery request;
    /**
     * Volatile because the timeout watcher thread polls it; true from the start of run() until the
     * result is dispatched or cancel() runs.
     */
    private volatile boolean running = false;
    /**
     * When true, buildParams adds accttype=1 to the request body.
     */
    protected boolean useAccountType = false;

    /**
     * The task starts active; no work happens until run() is invoked.
     */
    public MusicChargeTask(int userId, String sessionId,
                           AudioBookQuery query, ChargeListener callback, boolean isAccountType) {
        uid = userId;
        sid = sessionId;
        request = query;
        listener = callback;
        active = new AtomicBoolean();
        this.useAccountType = isAccountType;
        active.set(true);
    }

    /**
     * Routes the group by its runtime type to the download or listen list; a null group, meaning
     * that quality never appeared in the response, is skipped.
     */
    private void attachQualityInfo(MusicAuthInfo back, QualityAuthInfo info) {
        if (info != null) {
            if (info instanceof DownloadAuthInfo) {
                back.addDownloadAuthInfo((DownloadAuthInfo) info);
            } else if (info instanceof ListenAuthInfo) {
                back.addListenAuthInfo((ListenAuthInfo) info);
            }
        }
    }

    /**
     * Orders the entries of one quality group by AuthInfo's natural ordering; a null group is
     * ignored.
     */
    private void sortQualities(QualityAuthInfo info) {
        if (info != null) {
            Collections.sort(info.getAuthInfos());
        }
    }

    /**
     * Like the other read helpers, returns the default both when the key is absent and when
     * reading fails, so a missing field and a zero value look the same to callers.
     */
    private double readDouble(JSONObject source, String name) {
        if (!source.has(name)) {
            return 0;
        }
        try {
            return source.optDouble(name);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:getDouble ", e);
        }
        return 0;
    }

    /**
     * A present but non-numeric value also yields 0, because optInt falls back to 0 instead of
     * throwing.
     */
    private int readInt(JSONObject source, String name) {
        if (!source.has(name)) {
            return 0;
        }
        try {
            return source.optInt(name);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:getInt ", e);
        }
        return 0;
    }

    /**
     * Returns null when the key is absent or its value is not an array, which callers treat as no
     * entries.
     */
    private JSONArray readJsonArray(JSONObject source, String name) {
        if (!source.has(name)) {
            return null;
        }
        try {
            return source.optJSONArray(name);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:getString ", e);
        }
        return null;
    }

    /**
     * Returns -1 when the list is null, empty or starts with a null entry; the id is only used for
     * the service-level log at the end of run().
     */
    private long getFirstMusicId(AudioBookQuery request) {
        List<Music> list = request.getMusics();
        if (null != list && list.size() > 0 && list.get(0) != null) {
            return list.get(0).rid;
        }
        return -1;
    }

    /**
     * Absent or unreadable values give 0, which parseMusicCharge treats as the end of the song
     * list when read for "id".
     */
    private long readLong(JSONObject source, String name) {
        if (!source.has(name)) {
            return 0;
        }
        try {
            return source.optLong(name);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:getLong ", e);
        }
        return 0;
    }

    /**
     * Returns null for an absent key, which differs from the empty string that optString itself
     * would give for a missing mapping.
     */
    private String readString(JSONObject source, String name) {
        if (!source.has(name)) {
            return null;
        }
        try {
            return source.optString(name);
        } catch (Exception e) {
            KwLog.logErrorWithThrowable(TAG, " m:getString ", e);
        }
        return null;
    }

    /**
     * Any other action, including null, is handled as a listen request.
     */
    private final boolean isDownload(String action) {
        return "download".equals(action);
    }

    /**
     * Returns null when the body's result is not "ok" or it has no songs array. If an exception is
     * thrown after the list is created, the entries built so far are returned; if it happens
     * earlier, null is returned. The request's Music objects are also updated here as a side
     * effect.
     */
    private List<MusicAuthInfo> parseMusicCharge(String json, String action) {
        List<MusicAuthInfo> authInfos = null;
        try {
            JSONObject data = new JSONObject(json);
            // One response-level timestamp is copied onto every MusicAuthInfo built below.
            long timestamp = readLong(data, "timestamp");
            String result = readString(data, "result");
            if (!"ok".equalsIgnoreCase(result)) {
                return null;
            }
            JSONArray infos = readJsonArray(data, "songs");
            if (infos == null) {
                KwLog.logError(MusicChargeTask.class.getSimpleName(), "parserMusicChargeJson songs is null");
                return null;
            }
            int size = infos.length();
            // Track fields are written only when the response has exactly one song per requested
            // track, matched by position; otherwise tracks are left untouched but auth infos are
            // still built.
            if (size == request.getMusics().size()) {
                // 播放权限
                JSONObject song = null;
                for (int i = 0; i < size; i++) {
                    song = infos.optJSONObject(i);
                    Music music = request.getMusics().get(i);
                    if (music != null) {
                        music.allFree = readInt(song, "allfree") == 1;
                        music.setPay(readInt(song, "pay"));
                        // The key is derived from a fixed prefix plus the track's rid string
                        // through StringEncoder.
                        music.setEncodedKey(StringEncoder.encode("kuwo" + music.getRidString()));
                        music.setPolicy(readString(song, "policy"));

                        // 境外资源
                        String overseasCps = readString(song, "overseas_copyright");
                        int overseasCopyrightPay = readInt(song, "overseas_pay");
                        music.overseasPay = overseasCopyrightPay;
                        music.overseasCopyright = overseasCps;
                        PayInfoParser.parse(music, song.optJSONObject("payInfo"));
                        String nmainfo = song.optString("N_MINFO");
                        // N_MINFO is only a fallback: a track that already has a non-empty minfo
                        // list keeps it.
                        if (music.getMinfoList() == null || music.getMinfoList().size() == 0) {
                            music.setMinfo(nmainfo);
                        }
                    }
                }
            }
            // Capacity equals the song count; entries are appended in response order.
            authInfos = new ArrayList<MusicAuthInfo>(size);
            for (int i = 0; i < size; i++) {
                MusicAuthInfo musicAuthInfo = new MusicAuthInfo();
                JSONObject songObj = infos.optJSONObject(i);

                /**
                 * ishow==1：是否展示，0表示不展示;1展示，展示规则如下ishowtype_car
                 * 不展示的  ishowtype_car  14、6、3、5、51、37 这几种值场景不展示
                 * */
                int ishow = readInt(songObj, "ishow");
                int ishowtypeCar = readInt(songObj, "isshowtype_car");
                KwLog.logInfo(TAG, "ishow:" + ishow + " ishowtype:" + ishowtypeCar);
                // A song is shown only when ishow is non-zero and the car show type is none of the
                // listed codes. For example ishow=1 with isshowtype_car=6 gives false, ishow=1
                // with 7 gives true, and ishow=0 gives false for any type. The value is read from
                // the key "isshowtype_car".
                musicAuthInfo.setShow(ishow != 0 && ishowtypeCar != 14 && ishowtypeCar != 6
                        && ishowtypeCar != 3 && ishowtypeCar != 5 && ishowtypeCar != 37 && ishowtypeCar != 51
                );
                long musicid = readLong(songObj, "id");
                // An id of 0, which is also what an absent id reads as, ends parsing: the list
                // returned holds only the songs before it and all later songs are dropped.
                if (musicid == 0) {
                    return authInfos;
                }
                musicAuthInfo.setMusicId(musicid);
                // Only an fpay value of exactly 1 counts as true.
                boolean oldFpay = readInt(songObj, "fpay") == 1;
                int tpay = readInt(songObj, "tpay");
                musicAuthInfo.setTpay(tpay);
                musicAuthInfo.setFpay(oldFpay);
                musicAuthInfo.setTimestamp(timestamp);
                // The same token is stored both as the generic token and as the token for the
                // current action.
                String ciphertext = songObj.optString("token");
                musicAuthInfo.setToken(ciphertext);
                if (isDownload(action)) {
                    musicAuthInfo.setDownloadToken(ciphertext);
                } else {
                    musicAuthInfo.setListenToken(ciphertext);
                }
                // 八个品质
                QualityAuthInfo S = null, H = null, L = null, HR = null, DB = null, ZPGA = null, ZPLY = null, F = null;
                JSONArray audios = songObj.optJSONArray("audio");
                int audioCount = audios == null ? 0 : audios.length();
                for (int j = 0; j < audioCount; j++) {
                    JSONObject audio = audios.optJSONObject(j);
                    String fmt = readString(audio, "fmt");
                    // An empty or missing format skips the filter below and is stored as it is.
                    boolean fmtEmpty = TextUtils.isEmpty(fmt);
                    if (!fmtEmpty) {
                        fmt = fmt.toUpperCase();
                        // Matching is by substring on the upper-cased format, so "wma" becomes
                        // "WMA" and is skipped, and with ZPGA unsupported any format containing
                        // ZPGA201, ZPGA501 or ZPLY is skipped; DDJOC formats are skipped only when
                        // DDJOC is unsupported.
                        if (fmt.contains("WMA") || (!AppUtils
                                .isDdjocSupported() && fmt.contains("DDJOC")) || (!AppUtils
                                .isZpgaSupported() && (fmt.contains("ZPGA201") || fmt
                                .contains("ZPGA501") || fmt
                                .contains("ZPLY")))) {
                            continue;
                        }
                    }
                    // Each surviving audio entry becomes one AuthInfo; fields missing from the
                    // entry stay 0 or null.
                    AuthInfo info = new AuthInfo();
                    info.setBitrate(readInt(audio, "br"));
                    info.setFormat(fmt);
                    info.setState(readInt(audio, "st"));
                    info.setPid(readString(audio, "pid"));
                    info.setPolicy(readString(audio, "policy"));
                    info.setPrice(readDouble(audio, "price"));

                    info.setOpid(readString(audio, "opid"));
                    info.setOprice(readDouble(audio, "oprice"));

                    info.setCost(readDouble(audio, "cost"));
                    info.setAlbumId(readLong(audio, "albumid"));

                    String quality = readString(audio, "quality");
                    info.setQuality(quality);

                    // The quality is compared with enum names, ignoring case; ZPGA with the build
                    // tag (ZPGA201), as the token keys name it. A quality matching
                    // no branch is parsed and then dropped. Each group is created on its first
                    // entry, as a download or listen type depending on action.
                    if (MusicQualityType.F.name().equalsIgnoreCase(quality)) {
                        if (F == null) {
                            F = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.F) :
                                    new ListenAuthInfo(MusicQualityType.F);
                        }
                        F.addAuthInfo(info);
                    } else if (MusicQualityType.S.name().equalsIgnoreCase(quality)) {
                        if (S == null) {
                            S = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.S) :
                                    new ListenAuthInfo(MusicQualityType.S);
                        }
                        S.addAuthInfo(info);
                    } else if (MusicQualityType.H.name().equalsIgnoreCase(quality)) {
                        if (H == null) {
                            H = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.H) :
                                    new ListenAuthInfo(MusicQualityType.H);
                        }
                        H.addAuthInfo(info);
                    } else if (MusicQualityType.L.name().equalsIgnoreCase(quality)) {
                        if (L == null) {
                            L = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.L) :
                                    new ListenAuthInfo(MusicQualityType.L);
                        }
                        L.addAuthInfo(info);
                    } else if (MusicQualityType.HR.name().equalsIgnoreCase(quality)) {
                        if (HR == null) {
                            HR = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.HR) :
                                    new ListenAuthInfo(MusicQualityType.HR);
                        }
                        HR.addAuthInfo(info);
                    } else if (MusicQualityType.DB.name().equalsIgnoreCase(quality)) {
                        if (DB == null) {
                            DB = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.DB) :
                                    new ListenAuthInfo(MusicQualityType.DB);
                        }
                        DB.addAuthInfo(info);
                    } else if (VersionInfo.getInstance().getBuildTagUpper()
                            .equalsIgnoreCase(quality)) {
                        // This group is created with the ZPGA501 type even though the match is
                        // made against the build tag.
                        if (ZPGA == null) {
                            ZPGA = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.ZPGA501) :
                                    new ListenAuthInfo(MusicQualityType.ZPGA501);
                        }
                        ZPGA.addAuthInfo(info);
                    } else if (MusicQualityType.ZPLY.name().equalsIgnoreCase(quality)) {
                        if (ZPLY == null) {
                            ZPLY = isDownload(action) ?
                                    new DownloadAuthInfo(MusicQualityType.ZPLY) :
                                    new ListenAuthInfo(MusicQualityType.ZPLY);
                        }
                        ZPLY.addAuthInfo(info);
                    }
                }
                // 相同品质存在多个版本排序
                sortQualities(F);
                sortQualities(S);
                sortQualities(H);
                sortQualities(L);
                sortQualities(HR);
                sortQualities(DB);
                sortQualities(ZPGA);
                sortQualities(ZPLY);
                // Attachment order only sets insertion order, because both lists are sorted
                // afterwards; Collections.sort is stable, so this order still decides between
                // groups that compare equal.
                attachQualityInfo(musicAuthInfo, HR);
                attachQualityInfo(musicAuthInfo, F);
                attachQualityInfo(musicAuthInfo, S);
                attachQualityInfo(musicAuthInfo, H);
                attachQualityInfo(musicAuthInfo, L);
                attachQualityInfo(musicAuthInfo, DB);
                // GA
                attachQualityInfo(musicAuthInfo, ZPGA);
                attachQualityInfo(musicAuthInfo, ZPLY);

                // Both lists are sorted although a single call fills only one of them, since every
                // group is built as download or listen according to the action.
                Collections.sort(musicAuthInfo.getListenAuthInfos());
                Collections.sort(musicAuthInfo.getDownloadAuthInfos());
                authInfos.add(musicAuthInfo);
            }
        } catch (JSONException e) {
            // A body that is not a JSON object ends here and, if nothing was parsed yet, null is
            // returned.
            KwLog.logError(MusicChargeTask.class.getSimpleName(), "parserMusicChargeJson JSONException:" + e.getMessage());
        } catch (Throwable e) {
            // Any other failure, such as a null song element, is logged and the partial or null
            // list is returned.
            KwLog.logError(MusicChargeTask.class.getSimpleName(), "parserMusicChargeJson Exception:" + e.getMessage());
        }
        return authInfos;
    }

    /**
     * Returns -2 when the body cannot be parsed or has no data object, -1 when code is not 200,
     * and otherwise data.ifPay, which is 0 when absent. run() treats only 1 as needing VIP and
     * handles every other value as success.
     */
    private int parseVinylIfPay(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (Exception e) {
            KwLog.logWarn(TAG, " m:parserVinylMusicChargeJson" + e.getMessage());
        }
        int ifPay = -2;
        if (jsonObj != null) {
            // A missing code reads as 0 and therefore returns -1.
            int code = jsonObj.optInt("code");
            String msg = jsonObj.optString("msg");
            String reqId = jsonObj.optString("reqId");
            KwLog.logInfo(TAG, StringUtils.format(
                    " reqId:%s msg:%s code:%s",
                    reqId, msg, code));
            if (code != 200) {
                return -1;
            }
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if (dataObj != null) {
                ifPay = dataObj.optInt("ifPay");
            }
        }
        return ifPay;
    }

    /**
     * Parses the same body as parseMusicCharge. Returns null when the result is not "ok", an empty
     * list when there is no user array, and the users collected so far when an exception is thrown
     * mid-loop.
     */
    private List<VipUserInfo> parseVipInfo(String json, String action) {
        List<VipUserInfo> users = null;
        try {
            JSONObject data = new JSONObject(json);
            String result = readString(data, "result");
            if (!"ok".equalsIgnoreCase(result)) {
                KwLog.logError(MusicChargeTask.class.getSimpleName(), "parserVipInfo not ok");
                return null;
            }
            users = new ArrayList<VipUserInfo>();
            JSONArray jsonUsers = readJsonArray(data, "user");
            if (jsonUsers != null) {
                for (int i = 0; i < jsonUsers.length(); i++) {
                    JSONObject jsonVipUserInfo = jsonUsers.optJSONObject(i);
                    VipUserInfo vipUserInfo = new VipUserInfo();
                    vipUserInfo.pid = readString(jsonVipUserInfo, "pid");
                    vipUserInfo.type = readString(jsonVipUserInfo, "type");
                    vipUserInfo.id = readInt(jsonVipUserInfo, "id");
                    vipUserInfo.category = readString(jsonVipUserInfo, "categray");
                    String path = readString(jsonVipUserInfo, "final");
                    if (!TextUtils.isEmpty(path)) {
                        // Square brackets are removed, so "[a,b]" becomes "a,b"; a null or empty
                        // value is stored as it is.
                        vipUserInfo.finalValue = path.replace("[", "").replace("]", "");
                    } else vipUserInfo.finalValue = path;
                    long begin = readLong(jsonVipUserInfo, "begin");
                    // The response gives seconds and the object holds milliseconds, so begin=1000
                    // becomes 1000000; an absent value stays 0.
                    vipUserInfo.beginTime = begin * 1000;
                    long end = readLong(jsonVipUserInfo, "end");
                    vipUserInfo.endTime = end * 1000;
                    vipUserInfo.playCount = readInt(jsonVipUserInfo, "playCnt");
                    vipUserInfo.playUpper = readInt(jsonVipUserInfo, "playUpper");
                    vipUserInfo.downCount = readInt(jsonVipUserInfo, "downCnt");
                    vipUserInfo.downUpper = readInt(jsonVipUserInfo, "downUpper");
                    // Unlike the readInt fields, a missing order becomes -1 instead of 0.
                    vipUserInfo.order = jsonVipUserInfo.optInt("order", -1);
                    users.add(vipUserInfo);
                }
            }
        } catch (Throwable e) {
            KwLog.logError(MusicChargeTask.class.getSimpleName(), "parserVipInfo e:" + e.getMessage());
        }
        return users;
    }

    /**
     * May be called from any thread, including the timeout watcher. Clearing active first makes
     * run() discard the response once its blocking request returns; nulling the listener and
     * clearing running stop later callbacks and end the watcher's polling loop.
     */
    public final void cancel() {
        active.set(false);
        listener = null;
        if (session != null) {
            KwLog.logInfo(TAG, "cancel session:" + session);
            session.cancelRequest();
        }
        running = false;
    }

    /**
     * Builds the url-encoded form body. For example uid 5, an empty sid, action "play" and tracks
     * with rid 1 and 2 give "uid=5&sid=&ver=...&action=play&...&ids=1,2". Null tracks are left out
     * of ids.
     */
    protected String buildParams(int uid, String sid, AudioBookQuery request) {
        final StringBuilder builder = new StringBuilder();
        if (uid != -1) {
            builder.append("uid=").append(uid);
        } else {
            builder.append("uid=");
        }
        if (!TextUtils.isEmpty(sid)) {
            builder.append("&sid=").append(sid);
        } else {
            builder.append("&sid=");
        }
        builder.append("&ver=");
        builder.append(DeviceUtils.version);
        builder.append("&src=");
        builder.append(DeviceUtils.apkName);
        builder.append("&op=").append("query");
        builder.append("&action=").append(request.getAction());
        builder.append("&signver=new");
        builder.append("&filter=no");
        if (request.getQuality() != null) {
            // The quality is sent as the enum's ordinal, so reordering the quality enum changes
            // the value sent to the server.
            builder.append("&playQuality=").append(request.getQuality().ordinal());
        }
        if (useAccountType) {
            builder.append("&accttype=1");
        }
        // The preference decides whether anymatch is sent; when the preference is unset, AppUtils
        // provides the default.
        if (PreferenceHelper.getBoolean("open_new_anymatch", AppUtils.isAnyMatchDefault())) {
            builder.append("&anymatch=1");
        }
        if (AppUtils.isAllPayEnabled()) {
            // Both flags are sent together whenever all-pay is enabled.
            builder.append("&allpay=1");
            builder.append("&autiolite=1");
        }
        builder.append("&carSource=").append(DeviceUtils.apkName);
        builder.append("&source=").append(DeviceUtils.apkName);
        builder.append("&ids=");
        List<Music> musics = request.getMusics();
        if (musics != null && musics.size() > 0) {
            for (int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                if (music != null) {
                    builder.append(music.rid);
                    if (i != musics.size() - 1) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder.toString();
    }

    // Not supported here; always throws a NullPointerException
    protected void prepare() {
        throw null;
    }

    private static final String TAG = "MusicChargeTask";

    /**
     * The base implementation uses the timestamped charge URL; subclasses may point elsewhere.
     */
    protected String getChargeUrl() {
        return UrlManagerUtils.getTimestampedUrl(true);
    }

    public final boolean isCanceled() {
        return !active.get();
    }

    /**
     * The base implementation returns the raw content; subclasses may extract the body
     * differently.
     */
    protected String getResultBody(HttpResult value) {
        return value.getContent();
    }

    @Override
    public void run() {
        // A task cancelled before it starts does nothing and posts no callbacks.
        if (isCanceled()) return;
        KwLog.logError(MusicChargeTask.class.getSimpleName(), "run start-------------------------");
        // Must be set before the watcher starts, because the watcher exits at once when it finds
        // running false.
        running = true;

        // A timeout of zero or less disables the watcher entirely.
        int cancelTime = ServiceHub.getCacheMgr().getChargeTimeout();
        if (cancelTime > 0) {
            startCheckTimeout(cancelTime);
        }

        // The start callback checks only the listener, not the cancel flag.
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onMusicChargeStart(request, MusicChargeTask.this);
                }
            }
        });

        ErrorCode errorCode;
        HttpResult result = null;
        String json = null;
        errorCode = ErrorCode.SUCCESS;
        // Computed before the request so the service-level log can name the first track.
        final long musicId = getFirstMusicId(request);
        if (!LocationManager.getInstance().hasCopyright()) {
            KwLog.logError(TAG, "lcaton "
                    + LocationManager.getInstance().getLocation() + " ip: " + LocationManager.getInstance().getIp() + " has no copyright");
            errorCode = ErrorCode.NO_COPYRIGHT_LOCATION;
        } else if (NetworkUtils.isAvailable()) {
            boolean canceled = false;
            // At most two attempts, each with a fresh client. The loop stops at the first OK
            // response, even one with an empty body, or on cancellation; otherwise the second
            // attempt runs and NETWORK_ERROR stays if it also fails.
            for (int i = 0; i < 2; i++) {
                session = new HttpClient();
                KwLog.logInfo(TAG, "retry count:" + i + " session:" + session);
                // When HTTP retries are not allowed, the client's own retry and test mode are
                // turned off so only this loop retries.
                if (!AppUtils.isHttpRetryAllowed()) {
                    session.setRetryEnabled(false);
                    session.setOkTestMode(false);
                }
                // Each attempt is limited to 5000 ms.
                session.setTimeout(5000L);
                boolean isVinyl = request.isVinyl();
                if (isVinyl) {
                    // The vinyl id comes from the first track; it stays empty when the list is
                    // empty or the first entry is null.
                    String id = "";
                    List<Music> list = request.getMusics();
                    if (list != null && list.size() > 0) {
                        try {
                            id = list.get(0).vinylId + "";
                        } catch (Exception e) {
                            id = "";
                        }

                    }
                    String url = UrlManagerUtils.getVinylLimitedFreeInfo(id);
                    KwLog.logInfo(TAG, "playProcess -> chargeTask 2496 url：" + url);
                    result = session.requestSync(url);
                } else {
                    String param = buildParams(uid, sid, request);
                    String url = getChargeUrl();
                    prepare();
                    // The sid value is masked before the parameters are logged.
                    KwLog.logInfo(TAG, "playProcess -> chargeTask url：" + url + "\nparameter:"
                            + param.replaceAll("sid=[^&]*", "sid=***"));
                    byte[] bytes = param.getBytes();
                    result = session.postSync(url, bytes);
                }

                // Cancellation is checked after the blocking call returns, so a response that
                // arrives after cancel() is discarded.
                canceled = isCanceled();

                if (canceled) {
                    KwLog.logError(TAG, "playProcess -> chargeTask -> fetched but canceled");
                    break;
                }
                if (result != null && result.isOk()) {
                    KwLog.logInfo(TAG, "http ok");
                    errorCode = ErrorCode.SUCCESS;
                    json = getResultBody(result);
                    // An OK response with an empty body ends the retries but is reported as
                    // FETCH_VIPINFO_FAILED.
                    if (TextUtils.isEmpty(json)) {
                        errorCode = ErrorCode.FETCH_VIPINFO_FAILED;
                    }
                    break;
                } else {
                    KwLog.logError(
                            TAG,
                            StringUtils.format(
                                    "playProcess -> chargeTask -> code:%s message:%s ",
                                    result != null ? result.code : "",
                                    result != null ? result.message : ""));

                    errorCode = ErrorCode.NETWORK_ERROR;
                }

                canceled = isCanceled();
                if (canceled) break;
            }
            canceled = isCanceled();
        } else {
            KwLog.logError(TAG, "playProcess -> chargeTask -> no network");
            errorCode = ErrorCode.NO_NETWORK;
        }

        // A cancelled task returns without callbacks or logging. An active task whose listener is
        // null reaches the final else branch and only logs.
        if (isCanceled()) {
            KwLog.logError(TAG, "playProcess -> chargeTask -> cancle return");
            return;
        } else if (listener != null) {
            // Cleared before dispatch so the watcher thread stops polling and does not also report
            // a timeout.
            running = false;
            if (TextUtils.isEmpty(json)) {
                KwLog.logError(TAG, "playProcess -> chargeTask -> json empty");
                final ErrorCode failedCode = errorCode;
                EventBus.getInstance().post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        ChargeListener current = listener;
                        if (!isCanceled() && current != null) {
                            current.onMusicChargeFail(request, failedCode);
                        }
                    }
                });

            } else {
                KwLog.logDebug(TAG, "playProcess -> chargeTask -> json:" + json);
                if (request.isVinyl()) {// 黑胶
                    try {
                        int ifPay = 0;
                        // The vinyl body is URL-decoded, decrypted with the key from KeyProvider,
                        // and only then parsed; any exception along this path is reported as
                        // NETWORK_ERROR.
                        String decode = URLDecoder.decode(json);
                        String thekey = KeyProvider.getKey();
                        json = CryptoUtils.decrypt(
                                decode, thekey);
                        ifPay = parseVinylIfPay(json);
                        KwLog.logInfo(TAG, "playProcess -> chargeTask -> ifPay:" + ifPay);
                        if (ifPay == 1) {
                            EventBus.getInstance().post(new EventBus.TaskCallback() {
                                @Override
                                public void call() {
                                    ChargeListener current = listener;
                                    if (!isCanceled() && current != null) {
                                        current.onMusicChargeFail(request, ErrorCode.NEED_VIP);
                                    }
                                }
                            });
                        } else {
                            EventBus.getInstance().post(new EventBus.TaskCallback() {
                                @Override
                                public void call() {
                                    ChargeListener current = listener;
                                    if (!isCanceled() && current != null) {
                                        // Vinyl success carries no user info.
                                        current.onMusicChargeSuccess(request, null, true);
                                    }

                                }
                            });
                        }


                    } catch (Throwable e) {
                        KwLog.logError(MusicChargeTask.class.getSimpleName(),
                                "isVinyl Exception:" + e.getMessage());
                        EventBus.getInstance().post(new EventBus.TaskCallback() {

                            @Override
                            public void call() {
                                ChargeListener current = listener;
                                if (!isCanceled() && current != null) {
                                    current.onMusicChargeFail(request, ErrorCode.NETWORK_ERROR);
                                }
                            }
                        });

                    }
                } else {
                    String action = request.getAction();
                    // The same body is parsed twice, once for per-track auth data and once for
                    // user info.
                    List<MusicAuthInfo> infos = parseMusicCharge(json, action);
                    final List<VipUserInfo> userInfos = parseVipInfo(json, action);

                    // Success needs at least one parsed auth info; user info that fails to parse
                    // alone does not fail the request.
                    if (infos != null && infos.size() > 0) {
                        List<Music> musics = request.getMusics();
                        // Each track is matched to auth infos by rid; a track with no match keeps
                        // its previous auth data.
                        for (Music music : musics) {
                            for (MusicAuthInfo info : infos) {
                                if (music != null && music.rid == info.getMusicId()) {
                                    // An existing auth object is updated in place, and only the
                                    // list for the current action is replaced, so the other
                                    // action's list survives; a track without one simply takes the
                                    // new object.
                                    if (music.authInfo != null) {
                                        music.authInfo.setShow(info.isShow());
                                        music.authInfo.setMusicId(info.getMusicId());
                                        music.authInfo.setFpay(info.isFpay());
                                        if (isDownload(action)) {
                                            try {
                                                // If clearing the download list fails, the error is
                                                // logged and the new download entries are still
                                                // added.
                                                music.authInfo.getDownloadAuthInfos().clear();
                                            } catch (Exception e) {
                                                KwLog.logError(MusicChargeTask.class.getSimpleName(), " DownloadAuthInfos clear error:" + e.getMessage());
                                            }
                                            music.authInfo.addDownloadAuthInfos(info.getDownloadAuthInfos());

                                        } else {
                                            // For listen, adding sits inside the same try, so a
                                            // failed clear also skips adding the new entries.
                                            try {
                                                music.authInfo.getListenAuthInfos().clear();
                                                music.authInfo.addListenAuthInfos(info.getListenAuthInfos());
                                            } catch (Exception e) {
                                                KwLog.logError(MusicChargeTask.class.getSimpleName(), " ListenAuthInfos clear error:" + e.getMessage());
                                            }
                                        }
                                    } else {
                                        music.authInfo = info;
                                    }
                                    info.isFpay();
                                    // Charge flag and mode are always copied, but only the right
                                    // for the current action is updated.
                                    music.chargeFlag = info.getChargeFlag();
                                    String userId = String.valueOf(uid);
                                    music.chargeMode = info.getChargeMode();
                                    if (isDownload(action)) {
                                        music.downloadRight = info.getDownloadRight();
                                    } else {
                                        music.listenRight = info.getListenRight();
                                    }
                                    // The pay version is copied only when the feature is enabled;
                                    // hasPayVersion is set to true for a non-zero version and is
                                    // never reset here.
                                    if (TrialUtils.isPayVersionEnabled()) {
                                        music.payVersion = info.getPayVersion();
                                        if (music.payVersion != 0) {
                                            music.hasPayVersion = true;
                                        }
                                        KwLog.logInfo(MusicChargeTask.class.getSimpleName(),
                                                music.name + " payVersion: " + music.payVersion);
                                    }
                                }
                            }
                        }

                        EventBus.getInstance().post(new EventBus.TaskCallback() {

                            @Override
                            public void call() {
                                ChargeListener current = listener;
                                if (!isCanceled() && current != null) {
                                    current.onMusicChargeSuccess(request, userInfos, true);
                                }
                            }
                        });
                    } else {
                        // 解析错误
                        EventBus.getInstance().post(new EventBus.TaskCallback() {

                            @Override
                            public void call() {
                                ChargeListener current = listener;
                                if (!isCanceled() && current != null) {
                                    current.onMusicChargeFail(request, ErrorCode.FETCH_VIPINFO_FAILED);
                                }
                            }
                        });
                    }
                }
            }

            if (!isCanceled()) {
                if (null != result) {
                    String taskId = "PAY_TASK";
                    if (request.isVinyl()) {
                        taskId = "PAY_TASK_VINYL";
                    }
                    ServiceLevelLog.send(new ServiceLevelLog.Builder(taskId).setSource(request.getSource())
                            .setAction(request.getAction()).setMusicId(musicId).setHttpResult(result)
                            .setErrorCode(errorCode.name()));
                }
            }
        } else {
            KwLog.logError(MusicChargeTask.class.getSimpleName(), "playProcess -> chargeTask -> cancle return");
        }
    }

    /**
     * cancelTime is in milliseconds and is polled about once per second, so the timeout fires on
     * the first check past the limit: with 2500 the checks fall near 1000, 2000 and 3000 ms, and
     * it fires at about 3 s.
     */
    private void startCheckTimeout(final int cancelTime) {
        KwLog.logDebug(TAG, "startCheckTimeout-------------------------" + cancelTime);
        if (cancelTime > 0) {
            KwThreadPool.runThread(JobType.IMMEDIATELY,
                    new Runnable() {
                        @Override
                        public void run() {
                            long curTime = System.currentTimeMillis();
                            while (true) {
                                // When run() has finished or cancel() has run, running is false
                                // and the watcher exits without reporting anything.
                                if (running) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        KwLog.logError(MusicChargeTask.class.getSimpleName(), " m:startCheckTimeout " + e.getMessage());
                                    }
                                    if (System.currentTimeMillis() - curTime >= cancelTime) {
                                        KwLog.logDebug(TAG, " startCheckTimeout timeout running:" + running);
                                        break;
                                    } else {
                                        KwLog.logDebug(TAG, " startCheckTimeout waiting timeout running:" + running);
                                    }
                                } else {
                                    break;
                                }
                            }

                            // The timeout failure is delivered directly on this pool thread, not
                            // through EventBus; cancel() then makes run() drop any later response.
                            if (running) {
                                ChargeListener current = listener;
                                if (null != current) {
                                    current.onMusicChargeFail(request, ErrorCode.CHARGE_TIMEOUT);
                                }
                                cancel();
                            }
                        }
                    });
        }
    }
}
