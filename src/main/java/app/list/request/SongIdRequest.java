/*
 * ListRequest carrying one song id, 0 until set, with no CGI builder of its own.
 */
package app.list.request;

public class SongIdRequest extends ListRequest {
    private long songId;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

}
