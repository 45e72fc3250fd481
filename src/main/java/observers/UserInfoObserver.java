package observers;

import player.listener.EmptyOnlineListener;

/**
 * An observer of EventType.USER_INFO that handles only the outcomes it overrides.
 */
public abstract class UserInfoObserver extends EmptyOnlineListener {
}
