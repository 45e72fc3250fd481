/*
 * Keeps the account's partner type, read from an app-info request, in a process-wide singleton.
 * loadConfig restores the type and the last app id from preferences. bindPartner resets the type
 * when the app id has changed, saves the id and starts an asynchronous request with this object as
 * listener. The HTTP callbacks either forward to HttpNotifier or post OBSERVER_PARTNER events,
 * whose code is -2 for a request or parse failure, -1 for an invalid user, 0 for free and 1 for
 * paid.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpNotifier;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.Cancelable;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.IOException;

import event.EventBus;
import event.EventType;
import listener.LegacyListener;
import okhttp3.Call;
import okhttp3.Response;
import prefs.PreferenceHelper;

import org.json.JSONObject;

@Deprecated
public class PartnerManager implements HttpListener {
    private static final String TAG = "c";
    private static final PartnerManager INSTANCE = new PartnerManager();
    /**
     * Partner type: -1 unset or invalid, 0 free, 1 paid; loaded by loadConfig and written by
     * bindPartner and onFinish.
     */
    private int partnerType = -1;
    /**
     * App id last saved in preferences, set only by loadConfig; while it is still null,
     * bindPartner treats any non-null app id as changed.
     */
    private String oldAppId = null;

    private PartnerManager() {
        //just for singleton
    }

    /**
     * 获取实例
     */
    public static PartnerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Posts a -2 event whose message carries the result's code and message.
     */
    @Override
    public void onSuccess2(Cancelable cancelable, final HttpResult httpResult) {
        //失败
        EventBus.getInstance().post(EventType.OBSERVER_PARTNER, new EventBus.EventCallback<LegacyListener>() {
            @Override
            public void call() {
                ob.onLegacyEvent(-2, "请求失败：" + httpResult.code + "-" + httpResult.message);
            }
        });

    }

    @Override
    public void onStart(Cancelable cancelable) {
        HttpNotifier.notifySuccess(this, cancelable);

    }

    @Override
    public void onData(Cancelable cancelable, int offset, int flag, byte[] bytes, int length) {


    }


    @Override
    public void onProgress(Cancelable cancelable, long progress, long max) {
        HttpNotifier.notifyProgress(this, cancelable, progress, max);
    }

    @Override
    public void onFailed(Cancelable cancelable, HttpResult httpResult) {
        HttpNotifier.notifyFinish(this, cancelable, httpResult);

    }

    /**
     * Parses the body as JSON and reads data.code. For {"data":{"code":1}} the type becomes 1, is
     * saved under appconfig/partner_type, and a (1, "付费用户") event is posted; any other code gives
     * -1.
     */
    @Override
    public void onFinish(Cancelable cancelable, HttpResult httpResult) {
        String response = httpResult.getDataString();
        try {
            final String finalMessage;
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data != null) {
                int code = data.optInt("code", -1);
                //0是免费 1 是付费 其他无效
                partnerType = -1;
                switch (code) {
                    case 0:
                        partnerType = 0;
                        finalMessage = "免费用户";
                        break;
                    case 1:
                        partnerType = 1;
                        finalMessage = "付费用户";
                        break;
                    default:
                        finalMessage = "无效用户";
                }

                // Only this branch persists the type; the missing-data branch below changes the
                // field but not preferences.
                PreferenceHelper.putInt("appconfig", "partner_type", partnerType, false);
                EventBus.getInstance().post(EventType.OBSERVER_PARTNER, new EventBus.EventCallback<LegacyListener>() {
                    @Override
                    public void call() {
                        // The callback reads the field when it runs, not when it is posted.
                        ob.onLegacyEvent(partnerType, finalMessage);
                    }
                });

            } else {
                // optJSONObject gives null when data is absent or not an object, and that counts
                // as an invalid user.
                partnerType = -1;
                finalMessage = "无效用户";
                //失败
                EventBus.getInstance().post(EventType.OBSERVER_PARTNER, new EventBus.EventCallback<LegacyListener>() {
                    @Override
                    public void call() {
                        ob.onLegacyEvent(-1, finalMessage);
                    }
                });
            }

        } catch (Exception e) {
            //失败
            EventBus.getInstance().post(EventType.OBSERVER_PARTNER, new EventBus.EventCallback<LegacyListener>() {
                @Override
                public void call() {
                    // Malformed JSON ends here with -2 and leaves partnerType as it was.
                    ob.onLegacyEvent(-2, "解析失败");
                }
            });

        }
    }

    @Override
    public void onRetry(Cancelable cancelable, int count, HttpResult httpResult) {
        // A retry posts a reset to observers rather than an event code.
        EventBus.getInstance().post(EventType.OBSERVER_PARTNER, new EventBus.EventCallback<LegacyListener>() {
            @Override
            public void call() {
                ob.onLegacyReset();
            }
        });
    }

    @Override
    public boolean shouldDispatch() {
        return HttpNotifier.shouldNotify(this);
    }

    /**
     * 获取partnerType类型
     *
     * @return partnerType       -1 为初始状态 0是免费 1 是付费
     */
    public int getPartnerType() {
        // Returns the in-memory value only; it reflects saved preferences only after loadConfig.
        return partnerType;
    }

    /**
     * 获取用户权限 （PartnerType）
     */
    public void bindPartner(String appId) {
        // oldAppId is not updated here, so every call compares against the id loadConfig read, not
        // the one saved below.
        if (!TextUtils.equals(oldAppId, appId)) {
            LogHelper.error(TAG, "与保存的不一致，设置为无效");
            this.partnerType = -1;
            PreferenceHelper.putInt("appconfig", "partner_type", -1, false);
        }
        PreferenceHelper.putString("appconfig", "partner_app_id", appId, false);
        // The result arrives later through the listener methods; until onFinish parses it,
        // partnerType keeps its old or reset value.
        new HttpClient().requestAsyncUrl(UrlManagerUtils.getAppInfoUrl(appId), this);
    }

    public void loadConfig() {
        // The defaults give -1 and an empty app id when nothing was saved; call this before
        // bindPartner so the comparison there uses the saved id.
        partnerType = PreferenceHelper.getInt("appconfig", "partner_type", -1);
        oldAppId = PreferenceHelper.getString("appconfig", "partner_app_id", "");
        LogHelper.error(TAG, "partnerType:" + partnerType + "  oldAppId:" + oldAppId);


    }

    @Override
    public void onResponse(Call call, Response response) {
        HttpNotifier.notifyResponse(this, call, response);
    }

    @Override
    public void onException(Call call, IOException e) {
        HttpNotifier.notifyFailure(this, call, e);
    }

}
