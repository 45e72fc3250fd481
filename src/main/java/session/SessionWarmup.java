package session;

import app.manager.ServiceHub;

/**
 * Creates the play-session managers at start, so the first playback finds them ready.
 */
public final class SessionWarmup {
    private SessionWarmup() {
    }

    public static void warmUp() {
        ServiceHub.getPlayState();
        ServiceHub.getPlayerMgr();
    }
}
