package app.list.request;

/**
 * List request carrying one long track id, which defaults to 0.
 */
public class TrackIdRequest extends ListRequest {
    private long trackId;

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
