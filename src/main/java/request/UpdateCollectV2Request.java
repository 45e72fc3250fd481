package request;

/**
 * Collects or drops a song list or album (type is the operation).
 */
public class UpdateCollectV2Request extends UpdateCollectRequest {
}
