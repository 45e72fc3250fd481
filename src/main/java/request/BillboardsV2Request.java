package request;

/**
 * Charts by their ids.
 */
public class BillboardsV2Request extends BillboardsRequest {
}
