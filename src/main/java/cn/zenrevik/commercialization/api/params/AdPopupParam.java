package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the pop-up ads of a position.
 */
public class AdPopupParam extends ListRequest {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
