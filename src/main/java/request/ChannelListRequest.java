/*
 * Fetches the voice-tip config from the SIMPLEAPI host rather than WBD.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.util.KuwoHost;
import voice.BaseJsonParser;

/**
 * The voice-tip settings.
 */
public class ChannelListRequest extends BaseRequest {

    public ChannelListRequest() {
        super(KuwoHost.Host.SIMPLEAPI, "/api/bd/config/voice_tip");
    }

    @Override
    public ResponseParser<?> createParser() {
        // items() yields data.list, or data itself when it is an array, as a List of
        // BaseJsonParser beans.
        return new DataParser<>(BaseJsonParser.class).items();
    }
}
