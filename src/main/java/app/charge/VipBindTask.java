/*
 * Binds a VIP code to a user and device. run posts onStart, sends a synchronous GET to the URL
 * built by UrlManagerUtils.getBindVipParams with a 10 second timeout, and passes the reply to
 * handleResult. handleResult turns a code-200 JSON reply into a VipBindInfo, with fillVipInfo
 * adding four VIP entries, and posts onBound; every other outcome posts onFail. All callbacks are
 * posted through EventBus and skip a null callback.
 */
package app.charge;

import android.text.TextUtils;

import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.UrlManagerUtils;

import event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VipBindTask  implements Runnable{

    /**
     * Set in the constructor, so isActive(), which returns its negation, reports false and run
     * goes ahead.
     */
    private final AtomicBoolean active;
    private String uid;
    private String sid;
    private String deviceId;
    private String bindCode;

    private VipBindCallback callback;

    public VipBindTask(String uid, String sid, String deviceId,
                    String bindCode, VipBindCallback callback){

        this.uid  = uid;
        this.sid  = sid;
        this.deviceId = deviceId;
        this.bindCode = bindCode;
        this.callback = callback;
        active = new AtomicBoolean(false);
        active.set(true);
    }

    private boolean isActive() {
        return !active.get();
    }

    /**
     * Examples: {"code":200,"data":{...}} gives onBound; {"code":401,"desc":"x"} logs x and gives
     * onFail. A code-200 reply without data, an empty body or a failed request also gives onFail.
     */
    private void handleResult(HttpResult result){
        if (result == null || !result.isOk()) {
            KwLog.logError("VipBindTask", "bind faild" + result);
            notifyFail();
        }else {
            String temp = result.getString();
            if (TextUtils.isEmpty(temp)){
                KwLog.logError("VipBindTask", "bind faild tempData null " + temp);
                notifyFail();
            }else {
                try {

                    LogHelper.error( "VipBindTask", "tempData:" + temp);

                    // Malformed JSON throws here; the catch turns any Throwable into onFail.
                    JSONObject resultJson = new JSONObject(temp);
                    int code = resultJson.optInt("code");
                    if (code == 200){

                        LogHelper.error( "VipBindTask", "bind success ");

                        JSONObject dataJson = resultJson.optJSONObject("data");
                        if (dataJson == null ) {
                            LogHelper.debug( "VipBindTask", "bind fail :data empty");
                            notifyFail();
                            return;
                        }
                        String bindTitle = dataJson.optString("title");
                        String bindContact = dataJson.optString("contact");
                        String bindDesc =  dataJson.optString("tips");
                        final VipBindInfo userInfo = new VipBindInfo();
                        userInfo.setContact(bindContact);
                        userInfo.setTitle(bindTitle);
                        userInfo.setTips(bindDesc);
                        // vipInfo may be absent; fillVipInfo then leaves the VIP list unset.
                        JSONObject vipInfoJson = dataJson.optJSONObject("vipInfo");
                        fillVipInfo(userInfo, vipInfoJson);

                        // userInfo is final so that the posted callback can hand it on.
                        EventBus.getInstance().post(new EventBus.TaskCallback() {
                            @Override
                            public void call() {
                                if(callback != null) {
                                    callback.onBound(userInfo);
                                }
                            }
                        });
                    }else {
                        LogHelper.debug("VipBindTask", "bind fail:" + resultJson.optString("desc"));
                        notifyFail();
                    }
                } catch (Throwable e) {
                    notifyFail();
                    LogHelper.debug("VipBindTask", "bind fail tempData null " + temp + ",e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds four entries in fixed order: VIP, luxury, vehicle and super VIP. All have category
     * vip and share the server time and the first-user flag. A missing expire field becomes 0
     * through optLong. Does nothing if either argument is null.
     */
    private void fillVipInfo(VipBindInfo  userInfo, JSONObject vipJson ){
        if (vipJson != null && userInfo != null){
            List<VipUserInfo> vipInfos = new ArrayList<VipUserInfo>();
            int isFirst = vipJson.optInt("isNewUser");
            // firstUser is true for any isNewUser value other than 1: a value of 1 gives false,
            // while 0 or a missing field gives true.
            boolean isFirstUser = (isFirst != 1);
            long serverTime = vipJson.optLong("time");
            //vip-普通vip
            VipUserInfo vipUserInfo = new VipUserInfo();
            vipUserInfo.category = "vip";
            vipUserInfo.vipType = "VIP";
            vipUserInfo.firstUser = isFirstUser;
            vipUserInfo.expireTime = vipJson.optLong("vipmExpire");
            vipUserInfo.serverTime = serverTime;
            vipInfos.add(vipUserInfo);
            //vip-超品
            VipUserInfo vipLuxUserInfo = new VipUserInfo();
            vipLuxUserInfo.category = "vip";
            vipLuxUserInfo.vipType = "CATEGRAY_VIP_LUXURY";
            vipLuxUserInfo.firstUser = isFirstUser;
            vipLuxUserInfo.expireTime = vipJson.optLong("vipLuxuryExpire");
            vipLuxUserInfo.serverTime = serverTime;
            vipInfos.add(vipLuxUserInfo);
            //vip-车机
            VipUserInfo vipVehicleUserInfo = new VipUserInfo();
            vipVehicleUserInfo.category = "vip";
            vipVehicleUserInfo.vipType = "CARPLAY_VIP";
            vipVehicleUserInfo.firstUser = isFirstUser;
            vipVehicleUserInfo.expireTime = vipJson.optLong("vipVehicleExpire");
            vipVehicleUserInfo.serverTime = serverTime;
            vipInfos.add(vipVehicleUserInfo);
            //svip
            VipUserInfo svipUserInfo = new VipUserInfo();
            svipUserInfo.category = "vip";
            svipUserInfo.vipType = "CATEGRAY_SUPER_VIP";
            svipUserInfo.firstUser = isFirstUser;
            svipUserInfo.expireTime = vipJson.optLong("svipExpire");
            svipUserInfo.serverTime = serverTime;
            vipInfos.add(svipUserInfo);
            userInfo.setVipInfos(vipInfos);
        }
    }

    /**
     * Shared by every failure path in handleResult.
     */
    private void notifyFail(){
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                // Like onStart and onBound, this call is null-checked.
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    @Override
    public void run() {
        // Returns before onStart when isActive() is true.
        if(isActive()){
            return;
        }
        // Posted before the request is sent.
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        // A new client per run, so no connection state carries over between runs.
        HttpClient http = new HttpClient();
        http.setTimeout(10 * 1000);
        // uid, sid, deviceId and bindCode all go into the URL; nothing is sent in a body.
        String bindUrl = UrlManagerUtils.getBindVipParams(uid, sid,deviceId,bindCode);
        KwLog.logInfo("VipBindTask", "bind url:"+ bindUrl);
        // requestSync returns the reply directly, so run blocks its thread until the reply arrives
        // or the timeout passes.
        handleResult(http.requestSync(bindUrl));
    }
}
