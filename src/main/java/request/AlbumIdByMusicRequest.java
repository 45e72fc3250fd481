package request;

import app.list.request.ListRequest;

/** The album of a song, by the song's id (CacheKeyUtils keys its answer by the id). */
public class AlbumIdByMusicRequest extends ListRequest {
    private long musicId;

    public AlbumIdByMusicRequest(long musicId) {
        this.musicId = musicId;
    }

    public long getMusicId() {
        return musicId;
    }
}
