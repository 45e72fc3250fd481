package media;

/**
 * The MVs of one MV id at one rate (quality).
 */
public class VideoMvListRequest implements MediaRequest {
    private final long mvId;
    private final String rate;

    public VideoMvListRequest(long mvId, String rate) {
        this.mvId = mvId;
        this.rate = rate;
    }

    public long getMvId() {
        return mvId;
    }

    public String getRate() {
        return rate;
    }
}
