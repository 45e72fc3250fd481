package app.list.request;

/**
 * @ClassName EmptyPagedRequest
 */
public final class EmptyPagedRequest extends PagedParam<ListRequest> {
}
