/*
 * Background job that asks the partner gateway to bind the given account uid and session id,
 * sending the stored partner token as a bearer token. The statusCode in the JSON reply picks the
 * outcome. -1 means no usable reply, 0 means success, and 1004 means the account is already bound
 * elsewhere. Any other code posts a retry prompt through BindFailedPrompt, and success goes on to
 * joinGiftMembership without a toast of its own.
 */
package sdk.login;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.kwmusiccar.util.ToastUtils;

import org.json.JSONObject;

import event.EventBus;

class BindTask implements Runnable {
    final SdkLoginControl control;
    final int uid;
    final String sid;

    BindTask(SdkLoginControl control, int uid, String sid) {
        this.control = control;
        this.uid = uid;
        this.sid = sid;
    }

    @Override
    public void run() {
        // Makes the login listener in SdkLoginControl skip its handling. The flag is cleared at
        // the end of every branch except success, which returns first.
        control.doBinding = true;
        // These defaults are kept when the request or the JSON parsing throws, so any exception
        // ends in the -1 branch.
        int statusCode = -1;
        String message = "请求失败";

        try {
            HttpClient httpClient = new HttpClient();
            httpClient.setHeader("Content-Type", "application/json");
            httpClient.setHeader("Authorization", "Bearer " + control.partnerToken);
            String url = control.partnerGateway + "/pubOauth/kuwo/bind?kwUid=" + uid + "&kwSid=" + sid + "&kwVersion=V6";
            // The logged URL leaves out the session id and version parameters.
            AppLog.logInfo(SdkLoginControl.TAG, " sendRuichiService ruichi bindUrl:" + control.partnerGateway + "/pubOauth/kuwo/bind?kwUid=" + uid);
            String result = httpClient.getStringByKey(url, "UTF-8");
            AppLog.logInfo(SdkLoginControl.TAG, " sendRuichiService ruichi result:" + result);
            JSONObject json = new JSONObject(result);
            statusCode = json.optInt("statusCode", -1);
            message = json.optString("statusMessage", "请求失败");
        } catch (Exception e) {
            AppLog.logException(SdkLoginControl.TAG, e);
        }

        AppLog.logInfo(SdkLoginControl.TAG, "statusCode" + statusCode + " message: " + message);
        if (statusCode == -1) {
            //请求失败
            ToastUtils.postToastForced("账号绑定关系获取失败，请稍后再试。");
        } else if (statusCode == 0) {
            //绑定成功，绑定标记保持不变
            AppLog.logInfo(SdkLoginControl.TAG, "与Autoway账户绑定成功");
            ToastUtils.postToastForced("绑定成功！可到个人中心查看会员状态。");
            control.isBinding = true;
            control.boundUid = uid;

            control.joinGiftMembership(false);
            return;
        } else {
            // 绑定失败，提示重试
            if (statusCode != 1004) {
                EventBus.getInstance().post(new BindFailedPrompt(this));
            } else {
                ToastUtils.postToastForced("绑定失败，该乐享账号已被其他Autoway账号绑定。");
            }
        }

        control.doBinding = false;
    }
}
