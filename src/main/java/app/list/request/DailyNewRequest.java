/*
 * List request with no fields of its own whose CgiParams builder uses the MUSIC_LIST key with the
 * DAILY_NEW subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 每日最新
 */

public class DailyNewRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("MUSIC_LIST")
        .withSubType("DAILY_NEW");
    }
}
