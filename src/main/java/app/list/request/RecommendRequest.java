/*
 * List request exposing an int type, which starts at 0, and reporting the RECOMMEND category.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName RecommendRequest
 */
public class RecommendRequest extends ListRequest {
    private int type;

    public int getType() {
        return type;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        return new CgiProperties.Builder("RECOMMEND");
    }
}
