package request;

/**
 * Song search by name, artist and album (JSON body).
 */
public class SearchMusicV2Request extends SearchMusicRequest {

    public SearchMusicV2Request() {
        super("/api/bd/music/search_music");
    }
}
