package app.player;

import recent.RecentDataManager;

/**
 * What the book player is playing: the audiobook kit's playing book, chapters and player.
 */
public final class PlayingInfoManager {
    private PlayingInfoManager() {
    }

    public static RecentDataManager getInstance() {
        return RecentDataManager.getInstance();
    }

    public static AlbeRia getPlayer() {
        return RecentDataManager.getPlayer();
    }
}
