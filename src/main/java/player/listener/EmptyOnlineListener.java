/*
 * Empty ResultListener: plain, failed and detailed results are all ignored unless a subclass
 * overrides the one it needs.
 */
package player.listener;

import listener.ResultListener;

public class EmptyOnlineListener implements ResultListener {
    @Override
    public void onResult(boolean statusSuccess, String msg, int code) {

    }

    @Override
    public void onFailure(boolean noNetwork, String msg) {

    }

    @Override
    public void onDetailedResult(boolean statusSuccess, String msg, String detailedMsg) {

    }
}
