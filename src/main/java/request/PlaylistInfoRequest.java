package request;

import app.list.request.ListRequest;

/** The home page's song-list classes (CacheKeyUtils keys its answer by the login alone). */
public class PlaylistInfoRequest extends ListRequest {
}
