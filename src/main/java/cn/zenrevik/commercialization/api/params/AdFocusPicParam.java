package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the focus-picture ads of a position.
 */
public class AdFocusPicParam extends ListRequest {

    private final int position;

    public AdFocusPicParam(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
