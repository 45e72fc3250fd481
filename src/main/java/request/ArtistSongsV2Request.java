package request;

/**
 * A page of one chart's songs, by the chart's id (JSON body).
 */
public class ArtistSongsV2Request extends BillboardMusicRequest {
}
