/*
 * Request with no fields that reports a lowercase voice_tip category, unlike the uppercase names
 * used elsewhere.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName VoiceTipRequest
 */
public class VoiceTipRequest extends ListRequest {
    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("voice_tip");
    }
}
