package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the pendant ads of a position.
 */
public class AdPendantParam extends ListRequest {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
