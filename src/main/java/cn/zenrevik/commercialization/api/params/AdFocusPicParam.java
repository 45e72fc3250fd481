package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the focus-picture ads of a position.
 */
public class AdFocusPicParam extends ListRequest {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
