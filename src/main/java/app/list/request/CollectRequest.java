/*
 * List request exposing a collect type and id, both strings that start null.
 */
package app.list.request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiProperties;

/**
 * @ClassName CollectRequest
 */
public class CollectRequest extends ListRequest {
    private String collectType;
    private String collectId;

    public String getCollectId() {
        return collectId;
    }

    public String getCollectType() {
        return collectType;
    }

    @Override
    public CgiProperties.Builder getCgiProperties() {
        // The category is fixed and does not depend on collectType or collectId.
        return new CgiProperties.Builder("COLLECT");
    }
}
