/*
 * List request with no fields of its own whose CgiParams builder uses the MUSIC_LIST key with the
 * DAILY_REVIEW subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 每日回顾
 */

public class DailyReviewRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("MUSIC_LIST")
        .withSubType("DAILY_REVIEW");
    }
}
