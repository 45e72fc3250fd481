/*
 * Radio request carrying a radio id and building the plain RADIO key, which RadioSimpleRequest
 * also uses without an id.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 电台
 */

public class RadioRequest2 extends ListRequest {
    private long radioId;

    public long getRadioId() {
        return radioId;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("RADIO");
    }
}
