package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the search ads of a position.
 */
public class AdSearchParam extends ListRequest {

    private final int position;

    public AdSearchParam(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
