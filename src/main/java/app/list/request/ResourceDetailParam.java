/*
 * Final request exposing resource type, id, name, subtitle and cover URL through getters only.
 */
package app.list.request;

/**
 * 资源详情
 */
public final class ResourceDetailParam extends ListRequest {
    private int resourceType;
    /**
     * Boxed Long, so it can be null; the other scalar, resourceType, defaults to 0.
     */
    private Long resourceId;
    private String name;
    private String subtitle;
    private String coverUrl;

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final int getResourceType() {
        return this.resourceType;
    }

    public final Long getResourceId() {
        return this.resourceId;
    }

    public final String getName() {
        return this.name;
    }
}
