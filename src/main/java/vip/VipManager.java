package vip;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

import api.changting.ApiError;
import api.changting.ResponseCallback;
import app.callback.VipStatusListener;
import app.vipinfo.VipInfoTask;
import event.EventBus;
import event.EventType;
import listener.VipListener;

/**
 * The signed-in user's VIP entries, as the VIP server last answered them (VipInfoTask). The
 * answer is kept until the next one; VIP_UPDATE observers hear each answer or failure.
 */
public final class VipManager {
    private static final String TAG = "VipManager";
    private static final VipManager INSTANCE = new VipManager();

    private List<VipUserInfo> vipInfoList = new ArrayList<>();
    private List<VipUserInfo> cachedVipInfoList = new ArrayList<>();

    private VipManager() {
    }

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<VipUserInfo> getVipInfoList() {
        return new ArrayList<>(vipInfoList);
    }

    /** The last answer the server gave, kept through a failed refresh. */
    public synchronized List<VipUserInfo> getCachedVipInfoList() {
        return new ArrayList<>(cachedVipInfoList);
    }

    /** Asks the VIP server for the signed-in user's entries; signed out, the list is empty. */
    public void initVipData() {
        requestVipInfo(null);
    }

    public static boolean isLogin() {
        return UserInfoHelper.isLoginValid();
    }

    /** Whether one of the user's VIP entries is in force now. */
    public static boolean isVipActive() {
        for (VipUserInfo info : INSTANCE.getVipInfoList()) {
            if (info.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the entries; the callback gets code 200 once they are in, another code when the
     * server could not be asked or failed.
     */
    public static void requestVipInfo(@Nullable final ResponseCallback<VipInfo> callback) {
        UserInfo user = UserInfoHelper.getUserInfo();
        if (!isLogin() || user == null || user.getUid() <= 0) {
            INSTANCE.setVipInfoList(new ArrayList<VipUserInfo>());
            answer(callback, 30001, "not login");
            return;
        }
        VipInfoTask task = new VipInfoTask(String.valueOf(user.getUid()), user.getSessionId(),
                DeviceUtils.getDeviceKey(), charge.ChargeResultWithMusics.appId, new VipStatusListener() {
            @Override
            public void onVipInfoLoaded(String packageId, String packageName, List<VipUserInfo> vipUserInfos) {
                INSTANCE.setVipInfoList(vipUserInfos);
                answer(callback, 200, "ok");
            }

            @Override
            public void onVipBuy(String openFlag, String errMessage) {
            }

            @Override
            public void onVipRenew(String successFlag, String failedFlag) {
            }

            @Override
            public void onVipFail(String errorType, String errorMessage) {
                KwLog.logError(TAG, "vip info failed: " + errorMessage);
                EventBus.getInstance().notifyObservers(EventType.VIP_UPDATE, new EventBus.EventCallback<VipListener>() {
                    @Override
                    public void call() {
                        ob.onVipError(-1, errorMessage);
                    }
                });
                answer(callback, -1, errorMessage);
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    private synchronized void setVipInfoList(List<VipUserInfo> list) {
        vipInfoList = list == null ? new ArrayList<VipUserInfo>() : new ArrayList<>(list);
        if (!vipInfoList.isEmpty()) {
            cachedVipInfoList = new ArrayList<>(vipInfoList);
        }
        final List<VipUserInfo> loaded = new ArrayList<>(vipInfoList);
        EventBus.getInstance().notifyObservers(EventType.VIP_UPDATE, new EventBus.EventCallback<VipListener>() {
            @Override
            public void call() {
                ob.onVipListLoaded(loaded);
            }
        });
    }

    private static void answer(@Nullable ResponseCallback<VipInfo> callback, int code, String message) {
        if (callback != null) {
            ApiError error = new ApiError();
            error.code = code;
            error.message = message;
            callback.onResult(error, new VipInfo());
        }
    }
}
