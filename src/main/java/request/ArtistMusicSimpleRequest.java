package request;

/**
 * A page of an artist's songs.
 */
public class ArtistMusicSimpleRequest extends ArtistMusicRequest {
}
