/*
 * Fetches the Hi-Res zone lists from the WBD host and reads them with a HiResZoneParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.HiResZoneParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The Hi-Res zone lists.
 */
public class HiResZoneRequest extends BaseRequest {
    /**
     * zoneId is null until setZoneId runs.
     */
    private String zoneId;

    public HiResZoneRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/zone/hires");
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new HiResZoneParser();
    }
}
