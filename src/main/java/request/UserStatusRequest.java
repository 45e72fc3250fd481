/*
 * Fixes the VIP host and the try_info path of the try-listening settings request, and hands each
 * answer to a new PlaySuperParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.PlaySuperParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The try-listening settings.
 */
public class UserStatusRequest extends BaseRequest {

    public UserStatusRequest() {
        super(KuwoHost.Host.VIP, "/api/bd/config/try_info");
    }

    @Override
    public ResponseParser<?> createParser() {
        return new PlaySuperParser();
    }
}
