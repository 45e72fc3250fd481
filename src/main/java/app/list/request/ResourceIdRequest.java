/*
 * Final request whose resource id is fixed at construction; the only constructor takes the id, so
 * one must be given.
 */
package app.list.request;

public final class ResourceIdRequest extends ListRequest {
    private final long resourceId;

    public ResourceIdRequest(long resourceId) {
        this.resourceId = resourceId;
    }

    public final long getResourceId() {
        return resourceId;
    }
}
