/*
 * Final type exposing one read-only int index, default 0.
 */
package app.list.request;

public final class IndexParam extends ListRequest {
    private int index;

    public final int getIndex() {
        return index;
    }
}
