/*
 * Fetches recommended radios from the same WBD newStyle path as RadioListRequest, read with the
 * same kind of RadioParser built with null.
 */
package request;

import app.login.ResponseParser;
import app.parser.RadioParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of recommended radios.
 */
public class RecommendRadioRequest extends BaseRequest {

    public RecommendRadioRequest() {
        super(KuwoHost.Host.WBD, "/front/radio/newStyle");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new RadioParser(null);
    }
}
