package request;

import app.list.request.ListRequest;

/** Follows or unfollows an artist (CacheKeyUtils keys its answer by artist, session and operation). */
public class SubscribeArtistRequest extends ListRequest {
    private final long artistId;
    private final int operation;

    public SubscribeArtistRequest(long artistId, int operation) {
        this.artistId = artistId;
        this.operation = operation;
    }

    public long getArtistId() {
        return artistId;
    }

    public int getOperation() {
        return operation;
    }
}
