/*
 * Paged parameter with no data of its own that builds a BlankListRequest and passes it through
 * copyPagingTo.
 */
package app.list.request;

public class BlankChainRequest extends PagedParam {
    public BlankListRequest attachBlankRequest() {
        BlankListRequest request = new BlankListRequest();
        copyPagingTo(request);
        return request;
    }
}
