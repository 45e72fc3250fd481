package cn.zenrevik.unkeep.mod.userinfo;

/**
 * One sign-in attempt: start() sends it, and the callback gets the outcome on the main thread
 * unless cancel() ran first.
 */
public abstract class LoginHandler {
    protected volatile boolean cancelled;

    public abstract void start(UserInfoCallback callback);

    public void cancel() {
        cancelled = true;
    }
}
