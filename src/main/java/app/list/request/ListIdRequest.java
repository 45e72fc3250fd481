/*
 * ListRequest carrying a single numeric list id, which stays 0 until set, with no CGI builder of
 * its own.
 */
package app.list.request;

public class ListIdRequest extends ListRequest {
    private long listId;

    public long getListId() {
        return listId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }
}
