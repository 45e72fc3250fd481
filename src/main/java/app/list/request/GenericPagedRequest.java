package app.list.request;

/**
 * Final PagedParam specialization typed on ListRequest, with a constructor taking three arguments.
 */
public final class GenericPagedRequest extends PagedParam<ListRequest> {
    public GenericPagedRequest(long id, int pageNum, int pageSize) {
    }

}
