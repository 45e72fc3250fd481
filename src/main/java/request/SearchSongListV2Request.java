package request;

/**
 * Song-list search by keyword.
 */
public class SearchSongListV2Request extends SearchSongListRequest {
}
