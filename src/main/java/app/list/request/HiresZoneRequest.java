/*
 * List request for a lossless-quality zone that holds a string zone id and reports the HIRES_ZONE
 * key.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 无损音质专区
 */

public class HiresZoneRequest extends ListRequest {
    /**
     * Stays null until setZoneId is called; the CGI builder is made from a constant and does not
     * include it.
     */
    private String zoneId;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("HIRES_ZONE");
    }
}
