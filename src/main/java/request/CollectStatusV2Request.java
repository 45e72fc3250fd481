package request;

/**
 * Whether the user collected a list, album or artist.
 */
public class CollectStatusV2Request extends CollectStatusRequest {
}
