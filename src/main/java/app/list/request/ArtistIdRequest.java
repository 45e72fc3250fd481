/*
 * List request carrying a single long artist id, which defaults to 0 until set.
 */
package app.list.request;

/**
 * @ClassName ArtistIdRequest
 */
public class ArtistIdRequest extends ListRequest {
    private long artistId;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
}
