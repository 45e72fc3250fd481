/*
 * Fetches a user's VIP status from the server with one requestSync GET and reports it to a
 * VipStatusListener through EventBus. run first dispatches onVipRenew, then requests the
 * user-params URL built from the four ids. A usable response is parsed into four VipUserInfo
 * entries, one per VIP category, and passed to onVipInfoLoaded. Every failure path (no result, bad
 * status, non-200 code, missing data, or a parse exception) posts onVipFail instead. The cancelled
 * flag is shared with cancel(), and run checks it only once, before any work.
 */
package app.vipinfo;

import app.callback.VipStatusListener;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import event.EventBus;

public class VipInfoTask implements Runnable {
    private final String deviceId;
    private final String sessionId;
    private final String userId;
    private final String appId;
    /**
     * Holds true while the task may still run. cancel() sets it to false, and isCancelled returns
     * the inverse.
     */
    private final AtomicBoolean cancelled;
    private final VipStatusListener listener;

    public VipInfoTask(String userId, String sessionId, String deviceId, String appId, VipStatusListener vipStatusListener) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.appId = appId;
        this.listener = vipStatusListener;
        this.cancelled = new AtomicBoolean();
        this.cancelled.set(true);
    }

    private boolean isCancelled() {
        return !this.cancelled.get();
    }

    /**
     * Returns null, after posting onVipFail, when the body's code is not 200, data is absent, or
     * anything throws; run treats null as nothing to deliver. On success it also stores the server
     * time in App.SERVICE_TIMESTAMP_MS.
     */
    private List<VipUserInfo> parseResponse(byte[] bytes) {
        List<VipUserInfo> vipUserInfos = new ArrayList<>();
        try {
            String resultStr = new String(bytes);
            KwLog.logInfo("VipInfoGetTask", "parseResult jsonData:" + resultStr);
            JSONObject root = new JSONObject(resultStr);

            int code = root.optInt("code");
            String desc = root.optString("desc");
            if (code != 200) {
                KwLog.logError("VipInfoGetTask", "parseResult get carvip faild: " + desc);
                notifyFailure();
                return null;
            }

            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                KwLog.logError("VipInfoGetTask", "parseResult get carvip faild, data is null");
                notifyFailure();
                return null;
            }

            // Only isNewUser == 1 marks a new user. A missing field reads as 0, so notNewUser
            // becomes true.
            int isNewUser = data.optInt("isNewUser");
            long time = data.optLong("time");
            boolean notNewUser = isNewUser != 1;

            // The four entries differ only in category and in which expire field is read from
            // data. A missing expire field gives 0, and all four share the same time.
            VipUserInfo vipUserInfo = new VipUserInfo();
            vipUserInfo.type = "vip";
            vipUserInfo.category = "VIP";
            vipUserInfo.notNewUser = notNewUser;
            vipUserInfo.expireTime = data.optLong("vipmExpire");
            vipUserInfo.timestamp = time;
            vipUserInfos.add(vipUserInfo);
            VipUserInfo vipUserInfo2 = new VipUserInfo();
            vipUserInfo2.type = "vip";
            vipUserInfo2.category = "CATEGRAY_VIP_LUXURY";
            vipUserInfo2.notNewUser = notNewUser;
            vipUserInfo2.expireTime = data.optLong("vipLuxuryExpire");
            vipUserInfo2.timestamp = time;
            vipUserInfos.add(vipUserInfo2);
            VipUserInfo vipUserInfo3 = new VipUserInfo();
            vipUserInfo3.type = "vip";
            vipUserInfo3.category = "CARPLAY_VIP";
            vipUserInfo3.notNewUser = notNewUser;
            vipUserInfo3.expireTime = data.optLong("vipVehicleExpire");
            vipUserInfo3.timestamp = time;
            vipUserInfos.add(vipUserInfo3);
            VipUserInfo vipUserInfo4 = new VipUserInfo();
            vipUserInfo4.type = "vip";
            vipUserInfo4.category = "CATEGRAY_SUPER_VIP";
            vipUserInfo4.notNewUser = notNewUser;
            vipUserInfo4.expireTime = data.optLong("svipExpire");
            vipUserInfo4.timestamp = time;
            vipUserInfos.add(vipUserInfo4);
            App.SERVICE_TIMESTAMP_MS = vipUserInfo.timestamp;
            return vipUserInfos;
        } catch (Exception e) {
            notifyFailure();
            KwLog.logError("VipInfoGetTask", "parseResult get carvip faild: " + e.getMessage());
            return null;
        }
    }

    /**
     * Posts onVipFail for this user and device through EventBus; it does nothing when there is no
     * listener.
     */
    private void notifyFailure() {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (VipInfoTask.this.listener != null) {
                    VipInfoTask.this.listener.onVipFail(VipInfoTask.this.userId, VipInfoTask.this.deviceId);
                }
            }
        });
    }

    /**
     * Marks the task cancelled so a later run returns at once, and posts onVipBuy to the listener.
     * A run already past its check continues.
     */
    public void cancel() {
        this.cancelled.set(false);
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                VipInfoTask.this.listener.onVipBuy(VipInfoTask.this.userId, VipInfoTask.this.deviceId);
            }
        });
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        // onVipRenew goes out through send before the request starts, while every later notice
        // uses post.
        EventBus.getInstance().send(new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (VipInfoTask.this.listener != null) {
                    VipInfoTask.this.listener.onVipRenew(VipInfoTask.this.userId, VipInfoTask.this.deviceId);
                }
            }
        });
        String urlStr = UrlManagerUtils.getUserParamsUrl(this.userId, this.sessionId, this.deviceId, this.appId);
        KwLog.logInfo("VipInfoGetTask", "urlStr:" + urlStr);
        HttpClient httpGet = new HttpClient();
        // The GET runs inside run itself with a timeout of 10000; no retry is made.
        httpGet.setTimeout(10000L);
        HttpResult result = httpGet.requestSync(urlStr);
        if (result == null) {
            KwLog.logError("VipInfoGetTask", "car vipinfo get faild httpResult null");
            notifyFailure();
            return;
        }
        // A non-OK status or an empty body falls through to the failure log below. A parse failure
        // has already posted onVipFail, so the callback skips the null list.
        if (result.isOk() && result.data != null) {
            final List<VipUserInfo> parseResponse = parseResponse(result.data);
            EventBus.getInstance().post(new EventBus.TaskCallback() {
                @Override
                public void call() {
                    if (VipInfoTask.this.listener != null && parseResponse != null) {
                        VipInfoTask.this.listener.onVipInfoLoaded(VipInfoTask.this.userId, VipInfoTask.this.deviceId, parseResponse);
                    }
                }
            });
            return;
        }
        KwLog.logError("VipInfoGetTask", "car vipinfo get faild: " + result.code + " " + result.message + " " + result.errorDescribe);
        notifyFailure();
    }
}
