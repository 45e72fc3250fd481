/*
 * Paged holder of a resource id that converts into a new ResourceIdParam with the paging fields
 * copied.
 */
package app.list.request;

public class PagedResourceIdParam extends PagedParam {
    /**
     * Primitive long; it is 0 when unset.
     */
    private long resourceId;
    
    public ResourceIdParam toResourceIdParam() {
        ResourceIdParam param = new ResourceIdParam();
        param.setResourceId(resourceId);
        copyPagingTo(param);
        return param;
    }
    
    public long getResourceId() {
        return resourceId;
    }
    
    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
