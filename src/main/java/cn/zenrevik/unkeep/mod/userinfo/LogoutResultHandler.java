/*
 * Checks a logout HTTP response on the event bus and logs when the server confirmed it; no other
 * state changes.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;

import event.EventBus;

public class LogoutResultHandler extends BaseLogoutHandler {
    /**
     * Kept only to appear in the success log.
     */
    private final int logoutUid;

    public LogoutResultHandler(UserInfo userInfo, int logoutUid, int logoutType) {
        super(userInfo, logoutType);
        this.logoutUid = logoutUid;
    }

    public void handleLogoutResponse(final HttpResult httpResult) {
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                HttpResult result = httpResult;
                // Success needs a non-null result, an ok status and a body containing "result=ok";
                // any other response is ignored silently.
                if (result != null && result.isOk() && httpResult.getDataString() != null && httpResult.getDataString().contains("result=ok")) {
                    KwLog.logDebug("LogoutResultHandler", "logout-http-ok-logoutUid:" + LogoutResultHandler.this.logoutUid + "  == logoutType:" + LogoutResultHandler.this.logoutType);
                }
            }
        });
    }
}
