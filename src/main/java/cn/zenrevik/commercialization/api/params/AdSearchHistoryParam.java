package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the search-history ads of a position.
 */
public class AdSearchHistoryParam extends ListRequest {

    private final int position;

    public AdSearchHistoryParam(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
