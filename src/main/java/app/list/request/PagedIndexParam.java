/*
 * Final PagedParam exposing one read-only int index.
 */
package app.list.request;

public final class PagedIndexParam extends PagedParam<ListRequest> {
    private int index;
    
    public final int getIndex() {
        return index;
    }
}
