package media;

/**
 * A page of the video feed, after firstId or before lastId (0 for none).
 */
public class VideoFeedRequest implements MediaRequest {
    private final long firstId;
    private final long lastId;

    public VideoFeedRequest(long firstId, long lastId) {
        this.firstId = firstId;
        this.lastId = lastId;
    }

    public long getFirstId() {
        return firstId;
    }

    public long getLastId() {
        return lastId;
    }
}
