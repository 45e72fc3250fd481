package request;

/**
 * A page of one chart's songs, by the chart's id.
 */
public class ArtistSongsRequest extends BillboardMusicRequest {
}
