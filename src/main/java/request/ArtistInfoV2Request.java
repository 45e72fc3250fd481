package request;

/**
 * One artist by id.
 */
public class ArtistInfoV2Request extends ArtistInfoRequest {
}
