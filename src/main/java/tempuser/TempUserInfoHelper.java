package tempuser;

import pay.PayUserManager;

/**
 * Answers a page that asks for the temporary account: success when one is saved, else failure;
 * the callback names the page's script function.
 */
public final class TempUserInfoHelper {

    private static final TempUserInfoHelper INSTANCE = new TempUserInfoHelper();

    public interface Listener {
        void onSuccess(String callback);

        void onFail(String callback);
    }

    public static TempUserInfoHelper getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener, String callback) {
        if (PayUserManager.getLocalPayUserInfo() != null) {
            listener.onSuccess(callback);
        } else {
            listener.onFail(callback);
        }
    }
}
