package cn.zenrevik.commercialization.api.params;

import app.list.request.ListRequest;

/**
 * Request of the pop-up ads of a position.
 */
public class AdPopupParam extends ListRequest {

    private final int position;

    public AdPopupParam(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
