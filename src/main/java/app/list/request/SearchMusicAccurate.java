package app.list.request;

/**
 * A song searched by its exact name, artist and album (answered by SearchMusicParser).
 */
public class SearchMusicAccurate extends ListRequest {
    private final String songName;
    private final String artist;
    private final String album;

    public SearchMusicAccurate(String songName, String artist, String album) {
        this.songName = songName;
        this.artist = artist;
        this.album = album;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
