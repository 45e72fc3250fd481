package player.listener;

import listenerbase.MusicDataListener;

/**
 * The account manager's events (under EventType.USER_INFO): a log-out result, a change of the
 * user's status, a sign-in result.
 */
public interface IUserInfoMgrObserver extends MusicDataListener {
    void onResult(boolean isSuccess, String msg, int errCode);

    void onFailure(boolean isReLogin, String msg);

    void onDetailedResult(boolean result, String msg, String errorType);
}
