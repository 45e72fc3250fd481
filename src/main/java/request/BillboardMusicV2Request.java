package request;

/**
 * A page of one chart's songs.
 */
public class BillboardMusicV2Request extends BillboardMusicRequest {
}
