package request;

/**
 * Artist search by keyword.
 */
public class SearchArtistV2Request extends SearchArtistRequest {

    public SearchArtistV2Request() {
        super("/api/bd/artist/search_artist");
    }
}
