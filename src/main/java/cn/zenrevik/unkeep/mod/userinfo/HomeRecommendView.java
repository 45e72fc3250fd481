package cn.zenrevik.unkeep.mod.userinfo;

import event.EventBus;
import event.EventType;
import listener.ResultListener;

/**
 * Tells the user-info observers (ResultListener under EventType.USER_INFO) what happened to the
 * account: a sign-in result (onDetailedResult with the error code as its type), a sign-out or an
 * unknown account (onResult), and going online or offline (onFailure, true when offline).
 */
public final class HomeRecommendView {
    private HomeRecommendView() {
    }

    public static void notifyLoginResult(final boolean success, final int code, final String message) {
        EventBus.getInstance().asyncNotify(EventType.USER_INFO, new EventBus.EventCallback<ResultListener>() {
            @Override
            public void call() {
                ob.onDetailedResult(success, message, String.valueOf(code));
            }
        });
    }

    public static void notifyLogout(final int logoutType) {
        EventBus.getInstance().asyncNotify(EventType.USER_INFO, new EventBus.EventCallback<ResultListener>() {
            @Override
            public void call() {
                ob.onResult(true, "logout", logoutType);
            }
        });
    }

    public static void notifyUserNotExist() {
        EventBus.getInstance().asyncNotify(EventType.USER_INFO, new EventBus.EventCallback<ResultListener>() {
            @Override
            public void call() {
                ob.onResult(false, "user not exist", 111);
            }
        });
    }

    public static void notifyLoginState(final boolean online, final String reason) {
        EventBus.getInstance().asyncNotify(EventType.USER_INFO, new EventBus.EventCallback<ResultListener>() {
            @Override
            public void call() {
                ob.onFailure(!online, reason);
            }
        });
    }
}
