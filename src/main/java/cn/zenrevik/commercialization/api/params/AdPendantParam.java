package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the pendant ads of a position.
 */
public class AdPendantParam extends ListRequest {

    private final int position;

    public AdPendantParam(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
