package album.player;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

import player.Player;

/**
 * Plays albums through a single inner player.
 */
public interface AlbumPlayer {

    /**
     * Registered through setCallback; onComplete reports that playback has ended.
     */
    interface PlayerListener {

        void onComplete();
    }

    /**
     * Set a listener.
     */
    void setCallback(PlayerListener l);

    /**
     *
     * @return Return true if play successfully. Otherwise, return false.
     */
    boolean playAlbum(
        AlbumInfo albumInfo, List<Music> list, int index, int duration, int hasNew
    );

    /**
     * Return the inner player.
     */
    @NonNull
    Player getPlayer();

    boolean isPlaying();

    /**
     * Pausing keeps the inner player, unlike release, which frees it.
     */
    void pause();

    /**
     * Release the inner player, and all resources.
     */
    void release();
}
