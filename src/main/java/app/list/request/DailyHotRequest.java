/*
 * List request with no fields of its own whose CgiParams builder uses the MUSIC_LIST key with the
 * DAILY_HOT subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 每日热门
 */

public class DailyHotRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("MUSIC_LIST")
        .withSubType("DAILY_HOT");
    }
}
