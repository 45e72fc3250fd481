package media;

/**
 * The MVs of one song.
 */
public class VideoByMusic implements MediaRequest {
    private final long musicId;

    public VideoByMusic(long musicId) {
        this.musicId = musicId;
    }

    public long getMusicId() {
        return musicId;
    }
}
