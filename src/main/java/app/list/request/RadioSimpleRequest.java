/*
 * Radio request with no fields that builds the RADIO key with no subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 电台
 */

public class RadioSimpleRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("RADIO");
    }
}
