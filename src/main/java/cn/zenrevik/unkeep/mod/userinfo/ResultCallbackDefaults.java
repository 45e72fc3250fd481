package cn.zenrevik.unkeep.mod.userinfo;

/**
 * What a UserInfoController.ResultCallback answers unless it says otherwise.
 */
public final class ResultCallbackDefaults {
    /**
     * Milliseconds the sign-out request may take before the callback is told it timed out.
     */
    public static final int TIMEOUT = 5000;

    private ResultCallbackDefaults() {
    }

    public static int getType(UserInfoController.ResultCallback callback) {
        return TIMEOUT;
    }
}
