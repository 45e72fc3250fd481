/*
 * Fetches a page of radios from the WBD newStyle path and reads it with a RadioParser built
 * without this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.RadioParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of radios.
 */
public class RadioListRequest extends BaseRequest {

    public RadioListRequest() {
        super(KuwoHost.Host.WBD, "/front/radio/newStyle");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new RadioParser(null);
    }
}
