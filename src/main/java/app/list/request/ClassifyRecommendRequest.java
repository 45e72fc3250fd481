/*
 * List request for classification recommendations whose CgiParams builder uses the
 * CLASSIFY_RECOMMEND key with no subtype.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiParams;

/**
 * 分类推荐
 */

public class ClassifyRecommendRequest extends ListRequest {
    @Override
    public CgiParams.Builder getCgiProperties() {
        return new CgiParams.Builder("CLASSIFY_RECOMMEND");
    }
}
