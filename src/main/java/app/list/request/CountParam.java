/*
 * Final request type exposing one int count, read-only, default 0.
 */
package app.list.request;

public final class CountParam extends ListRequest {
    private int count;

    public final int getCount() {
        return count;
    }
}
