/*
 * Holds one long resource id; PagedResourceIdParam.toResourceIdParam fills it.
 */
package app.list.request;

/**
 * 基于资源ID的请求参数
 */
public class ResourceIdParam extends ListRequest {
    private long resourceId;
    
    public long getResourceId() {
        return resourceId;
    }
    
    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
