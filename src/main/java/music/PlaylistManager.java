package music;

public interface PlaylistManager {
    void init();

    /** Renames the song with this id in every list that holds it. */
    void updateMusicName(long rid, String name);
}
